/*
 * A started service that reads push fields from its intent extras, saves any client id to shared
 * preferences, and hands the payload extra to PushNotifier for display. It also logs the fields
 * and records an analytics event for one receive action. It then parses the payload a second time,
 * only to log whether it parses. It returns START_STICKY.
 */
package app.search.sogou.sgappsearch.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.PushMessage;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

public class PushReceiveService extends Service{
    private static final String PUSH_KEY_TYPE = "type";
    private static final String PUSH_KEY_CLIENTID = "clientid";
    private static final String PUSH_KEY_MSG = "msg";
    private static final String PUSH_KEY_TITLE = "title";
    private static final String PUSH_KEY_TEXT = "text";
    private static final String PUSH_KEY_PAYLOAD = "payload";
    private static final String PUSH_KEY_URL = "url";
    private static final String PUSH_KEY_EXTRA_MESSAGE_ID = "message_id";
    
    public static final String FROM_NOTIFICATION = "notification";
    /**
     * These two keys are the extra names PushNotifier puts on each notification's target intent,
     * for the message id and the platform.
     */
    public static final String PUSH_MESSAGE_ID = "messageId";
    public static final String PUSH_MESSAGE_PLATFORM = "platform";
    

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
         // A sticky restart can deliver a null intent; in that case the whole handler is skipped.
         if (intent != null) {
             String action = intent.getAction();
             /*
             * 取得推送消息的各个字段 如推送消息来源类型、设备的clientid、推送内容等
             */
             String type = intent.getStringExtra(PUSH_KEY_TYPE);
             String clientid = intent.getStringExtra(PUSH_KEY_CLIENTID);
             String msg = intent.getStringExtra(PUSH_KEY_MSG);
             String title = intent.getStringExtra(PUSH_KEY_TITLE);
             String mContent = intent.getStringExtra(PUSH_KEY_TEXT);
             String payload = intent.getStringExtra(PUSH_KEY_PAYLOAD);
             String url = intent.getStringExtra(PUSH_KEY_URL);
             String message_id = intent.getStringExtra(PUSH_KEY_EXTRA_MESSAGE_ID);
             
			 // The stored client id is overwritten on every delivery that carries a clientid extra.
			 if (clientid != null) {
			 // The preferences file and the key inside it share the name clientId. commit writes
			 // synchronously before the handler continues.
			 SharedPreferences prefs = SGSearchApplication.getInstance2().getSharedPreferences("clientId", Context.MODE_PRIVATE);
			 SharedPreferences.Editor editor = prefs.edit();
			 editor.putString("clientId", clientid);
			 editor.commit();
			 }
             
             Logger.v("pushreceiver","type:"+type+"\nclientid:"+clientid+
				 "\nmsg:"+msg+
				 "\ntitle:"+title+"\ntext:"+mContent+"\npayload:"+ payload +
				 "\nurl:"+url+"\nmessage_id:" + message_id);
             // PushNotifier returns early on a null or empty payload. Malformed JSON throws
             // JsonSyntaxException, which is caught here so the rest of the handler still runs.
             try {
                 PushNotifier.getInstance().handlePushMessage(payload);
             } catch (JsonSyntaxException e) {
                 Logger.v("pushreceiver", "pushmap payload parse failed");
             }
             // Putting the constant first keeps a null action from throwing.
             if("com.evrovan.pushservice.action.message.RECEIVE".equals(action)){  
                 // 统计推送消息送达数
            	 MobclickAgent.onEvent(this, "updR");
             } 
             Logger.v("pushreceiver", "pushTest-service-message-receive");
			try {
			// Gson returns null for a null payload without throwing, so this branch logs both a
			// missing payload and a JSON null literal.
			if (new Gson().fromJson(payload, PushMessage.class) == null) {
			   Logger.v("pushreceiver", "pushmap intent == null");
			}
			} catch (JsonSyntaxException e) {
			   Logger.v("pushreceiver", "pushmap payload parse failed");
			}
         }
        return START_STICKY;
    }
}
