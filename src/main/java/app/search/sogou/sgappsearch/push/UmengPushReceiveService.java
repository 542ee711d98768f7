/*
 * An Umeng message-service callback that reads the message JSON from the body extra and logs its
 * fields. It records an analytics event and passes the message's custom field to PushNotifier as
 * the push payload.
 */
package app.search.sogou.sgappsearch.push;

import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengMessageService;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengPushReceiveService extends UmengMessageService {
  public static final String TAG = UmengPushReceiveService.class
      .getSimpleName();

  @Override
  public void onMessage(Context context, Intent intent) {
    // Any failure, such as bad JSON in the body or in the custom payload, is caught below and only
    // logged, so one bad message does not crash the service.
    try {
      String message = intent.getStringExtra("body");
      UMessage msg = new UMessage(new JSONObject(message));
      UmLog.d(TAG, "message=" + message);
      UmLog.d(TAG, "custom=" + msg.custom);
      UmLog.d(TAG, "title=" + msg.title);
      UmLog.d(TAG, "text=" + msg.text);
      MobclickAgent.onEvent(this, "umengR");
      // The custom field is the payload; PushNotifier drops it if it is null or empty.
      PushNotifier.getInstance().handlePushMessage(msg.custom);
    } catch (Exception e) {
      UmLog.e(TAG, e.getMessage());
    }
  }

  @Override
  public void onCreate() {
    // 服务创建的时候执行
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    // 服务销毁的时候执行
    super.onDestroy();
  }
}
