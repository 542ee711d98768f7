/*
 * Logs push-service connection-state broadcasts, then rebroadcasts every received intent, whatever
 * its action, to this app's own package. The rebroadcast uses a fixed receive action and carries
 * the original action in the type extra.
 */
package app.search.sogou.sgappsearch.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.search.sogou.sgappsearch.common.utils.Logger;

/** 
 * 说明：接收推送服务的状态广播，并转发给本应用
 */  
public class MessageReceiver extends BroadcastReceiver {  
	private static final String TAG = "MessageReceiver";

    public void onReceive(Context context, Intent intent) {  
        String action = intent.getAction();  
        Logger.v(TAG, "action:"+action);
        // Only the two connection-state actions get extra log lines; every other action goes
        // straight to forwarding.
        if(action.equals("com.evrovan.pushservice.action.pushstate.conn")){  
        	Logger.v(TAG, "demo-receive-state-conn");
        }else if(action.equals("com.evrovan.pushservice.action.pushstate.unconn")){  
        	Logger.v(TAG, "demo-receive-state-unconn");
        }  
        /* 
         * 将推送过来的intent转发给本应用 
         */  
        Intent broadCastIntent = newIntent(intent);  
        //发送广播前设置指定包名的应用接收广播  
        broadCastIntent.setPackage(context.getApplicationContext().getPackageName());  
        broadCastIntent.putExtra("type", action);
        // Because setPackage was called above, only receivers inside this app get this broadcast.
        context.sendBroadcast(broadCastIntent);  
    }  
   
    /** 
     * 新建Intent，用来发送广播，内容用来说明广播的action 
     */  
    private Intent newIntent(Intent intent){  
        // Only the original action is copied; none of the incoming intent's extras are carried
        // over.
        Intent broadCastIntent = new Intent("com.evrovan.test.action.message.RECEIVE");  
        broadCastIntent.putExtra("type", intent.getAction());  
        return broadCastIntent;  
    }  
}
