package com.evrovan.udp.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evrovan.m.android.t.l.TrafficTool;
import com.evrovan.udp.push.common.CommonInfo;
import com.evrovan.udp.push.connection.ConnectionManager;
import com.evrovan.udp.push.packet.ServerPacket;
import com.evrovan.udp.push.prefs.AssistPreferences;
import com.evrovan.udp.push.statistics.ActiveManager;
import com.evrovan.udp.push.statistics.LbsManager;
import com.evrovan.udp.push.statistics.NetDetectionManager;
import com.evrovan.udp.push.util.LogUtil;
import com.evrovan.udp.push.util.PhoneUtil;
import com.evrovan.udp.push.util.PreferencesUtil;
import com.evrovan.udp.push.util.PushSDKUtil;
import com.evrovan.udp.push.util.UUIDUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushSDK {
    private static PushSDK instance = null;

    private Context mContext;

    private static int alarmInterval = 5 * 60 * 1000;

    private ConnectionManager connectionManager;

    private long lastSendTime = 0;

    private HashMap<String, String> packageNames;

    private LbsManager lbsManager;

    private PushSDK(Context mContext) {
        LogUtil.debug("TAG", "PushSDK new,context:" + mContext);
        this.mContext = mContext;
        connectionManager = ConnectionManager.getInstance(this.mContext);
        packageNames = new HashMap<String, String>();
        lastSendTime = System.currentTimeMillis();
        lbsManager = LbsManager.getInstance();
        lbsManager.init(mContext);
    }

 

    public static PushSDK getInstance(Context mContext) {
        LogUtil.debug("TAG", "PushSDK getInstantce 1:" + instance);
        if (instance == null) {
            instance = new PushSDK(mContext);
        }

        return instance;
    }

    public boolean init() {
        LogUtil.debug("TAG", "PushSDK init===");

        if (PushSDKUtil.shouldYieldPush(mContext)) {
        	connectionManager.stopConnection();
            return false;
        }

        setAlarmRepeat(alarmInterval);

        return true;
    }

    public boolean handleIntent(Intent intent) {
        if (PushSDKUtil.shouldYieldPush(mContext)) {
            connectionManager.stopConnection();
            return false;
        }

        if (intent == null) {
            intent = new Intent("com.evrovan.pushservice.action.RESTART_PUSH");
        }
        final boolean directConnect = intent.getBooleanExtra("direct_connect", false);

        // 不需要处理时直接返回true
        boolean beforeResult = shouldProceed(intent); 
        if (beforeResult) {
        	connectionManager.setDirectConnect(directConnect);

            return handleAction(intent);
        } else {
            return true;
        }
    }

    private boolean shouldProceed(final Intent intent)
    {
        if (null == intent) {
            return false;
        }

        final String action = intent.getAction();
        if ("com.evrovan.pushservice.action.METHOD".equals(action)) {
            final String method = intent.getStringExtra("method");
            if ("start_push".equals(method)) {
                final boolean directConnect = intent.getBooleanExtra("direct_connect", false);
                final String targetPackage = intent.getStringExtra("package");

                if (directConnect) {
                    if (null == mContext) {
                        LogUtil.saveLog(mContext, LogUtil.buildLog(2, "PushSDK.doBusinessBefore()-direct-cut!"));
                        return false;
                    }

                    if (!mContext.getPackageName().equals(targetPackage)) {
                        LogUtil.saveLog(mContext, LogUtil.buildLog(2, "PushSDK.doBusinessBefore()-direct-cut!"));
                        return false;
                    }
                }
            }
        }

        return true;
    }

 

    /**
     * AlarmManager设置定时任务
     * 
     * @param interval
     */
    public void setAlarmRepeat(int interval) {
        if (null == mContext) {
            return;
        }
        
        //check alarm switcher
        if (!PreferencesUtil.isAlermSwitch(mContext))
        {
            return;
        }

        // 先删除原来的定时任务
        cancelAlarmRepeat();
        Intent alarmIntent = new Intent("com.evrovan.pushservice.action.RESTART_PUSH");
        alarmIntent.setClass(mContext, PushService.class);
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);

        long triggerAtTime = SystemClock.elapsedRealtime();
        LogUtil.debug("TAG", "setAlarmRepeat:" + interval);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, interval,
                pendingIntent);
    }

    /**
     * 取消定时任务
     */
    private void cancelAlarmRepeat() {
        if (mContext != null) {
            LogUtil.debug("TAG", "cancelAlarmRepeat");
            Intent alarmIntent = new Intent("com.evrovan.pushservice.action.RESTART_PUSH");
            alarmIntent.setClass(mContext, PushService.class);
            PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, alarmIntent, 0);
            AlarmManager alarmManager = (AlarmManager)mContext
                    .getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }

    public HashMap<String, String> getPackageNames() {
        return packageNames;
    }

    public enum METHOD {
        METHOD_BIND, METHOD_UNBIND, METHOD_ACTIVE, METHOD_INACTIVE, METHOD_START, METHOD_SEND_MSG_TO_SERVER, METHOD_TEMP
    }

    public enum COMMAND {
        LBS_START, LBS_STOP
    }

    public void dealMessage2(com.evrovan.udp.push.packet.Message message) {
        if (message == null) {
            return;
        }
        try {
            LogUtil.debug("TAG", "dealMessage()_1");
            connectionManager.ackMessage(message.getId());
            PingTask ping = new PingTask();
            ping.message = message;
            ping.suffix = "&appid=" + message.getAppId();
            new Thread(ping).start();
            LogUtil.debug("TAG", "dealMessage()_2");
            AssistPreferences.getInstance(mContext).saveMessageId(message.getId());

            String appId = message.getAppId();
            String messageType = message.getMessageType();
            String sendTimes = message.getSendTimes();
            if (isPassThroughMessage(messageType, appId)) {
                handleInnerCommand(message);
            } else {
                LogUtil.debug("TAG", "dealMessage()_3");
                if (!TextUtils.isEmpty(messageType)) {
                    LogUtil.debug("TAG", "dealMessage()_4");
                    
                    String packageName = packageNames.get(appId);
                    if (TextUtils.isEmpty(packageName)) {
                        packageName = PushSDKUtil.findPackageByAppId(appId, mContext);
                    }
                    LogUtil.debug("TAG", "dealMessage()_5");
                    if (TextUtils.isEmpty(packageName)) {
                        LogUtil.debug("TAG", "packageName:" + packageName + " not found!!!");
                    } else {
                        LogUtil.debug("TAG", "dealMessage()_6");
                        ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(
                                packageName, PackageManager.GET_META_DATA);
                        float sdkVersion = 0.0f;
                        if (appInfo.metaData != null) {
                            sdkVersion = appInfo.metaData.getFloat("SdkVersion");
                        }
                        if (!("1".equals(sendTimes)) && sdkVersion < 3.9) {
                        } else {
                            LogUtil.debug("TAG", "dealMessage()_7");
                            if ("0".equals(messageType)) {
                                LogUtil.saveLog(mContext,
                                        LogUtil.buildLog(2, "PushSDK.dealMessage()-receive payload!"));
                                // 透传消息
                                String payload = message.getPayload();
                                if (!TextUtils.isEmpty(payload)) {
                                    Intent payloadIntent = new Intent(
                                            "com.evrovan.pushservice.action.message.RECEIVE");
                                    payloadIntent.putExtra("payload", payload);
                                    payloadIntent.putExtra("app_id", appId);
                                    payloadIntent.putExtra("message_id", message.getId());
                                    payloadIntent.putExtra("send_times", sendTimes);

                                    sendIntent(packageName, payloadIntent);
                                }
                            } else if ("1".equals(messageType)) {
                                LogUtil.saveLog(mContext,
                                        LogUtil.buildLog(2, "PushSDK.dealMessage()-receive common!"));
                                // 通知消息
                                Intent commonIntent = new Intent(
                                        "com.evrovan.pushservice.action.notification.SHOW");
                                commonIntent.setPackage(packageName);
                                commonIntent.putExtra("push_service_package", mContext.getPackageName());
                                commonIntent.putExtra("push_service_name", PushService.class.getName());
                                commonIntent.putExtra("data", message.getData());
                                commonIntent.putExtra("app_id", appId);
                                commonIntent.putExtra("message_id", message.getId());
                                commonIntent.putExtra("payload", message.getPayload());
                                commonIntent.putExtra("send_times", sendTimes);
                                commonIntent.putExtra("message_key", message.getMessageKey());
                                sendIntent(packageName, commonIntent);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void dealServerPacket(ServerPacket packet)
    {
        if (packet == null) {
            return; 
        }
        try {
            String clientId = packet.getClientId(); 
            String msg = packet.getMsg(); 
            String appId = packet.getPacketAppId() + ""; 
            String packageName = packageNames.get(appId);
            if (TextUtils.isEmpty(packageName)) {
                packageName = PushSDKUtil.findPackageByAppId(appId, mContext);
            }
            if (!TextUtils.isEmpty(packageName)) {
                // 保存针对包是否绑定成功到偏好
                SharedPreferences bindPreferences = PreferencesUtil.getAppPreferences(
                        mContext, "push_service_setting_bind");
                String versionName = PhoneUtil.getAppVersion(mContext, packageName);
                LogUtil.debug("TAG", packageName + versionName + " bind succ,save to preference");
                bindPreferences.edit()
                        .putBoolean(packageName + versionName, true)
                        .apply();
                Intent bindCallback = new Intent("com.evrovan.pushservice.action.bind.RECEIVE");
                bindCallback.setPackage(packageName);
                bindCallback.putExtra("clientid", clientId);
                bindCallback.putExtra("msg", msg);
                sendIntent(packageName, bindCallback);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPushStateChanged(Object[] args) {
        try {
            if (args != null && args.length > 0) {
                Intent stateIntent = null;
                switch ((Integer)args[0]) {
                // 未连接状态
                    case 0:
                        stateIntent = new Intent("com.evrovan.pushservice.action.pushstate.unconn");
                        break;

                    // 连接状态
                    case 1:
                        stateIntent = new Intent("com.evrovan.pushservice.action.pushstate.conn");
                        break;

                }

                sendIntent(null, stateIntent);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理内部命令，例如：日志开关
     * 
     * @param message
     */
    private void handleInnerCommand(com.evrovan.udp.push.packet.Message message) {
        if (message == null) {
            return;
        }
        try {
            String content = message.getPayload();
            JSONObject jsonObject = new JSONObject(content);
            String model = "";
            String command = "";
            int appId = -1;
            JSONArray httpArray = null;
            JSONArray tcpArray = null;
            String taskId = "";
            if (jsonObject.has("model")) {
                model = jsonObject.getString("model").trim();
            }
            if (jsonObject.has("command")) {
                command = jsonObject.getString("command").trim();
            }
            if (jsonObject.has("appid")) {
                appId = jsonObject.getInt("appid");
            }
            if (jsonObject.has("http")) {
                httpArray = jsonObject.getJSONArray("http");
            }
            if (jsonObject.has("tcp")) {
                tcpArray = jsonObject.getJSONArray("tcp");
            }
            if (jsonObject.has("taskId")) {
                taskId = jsonObject.getString("taskId");
            }
            if ("collect_map_lbs".equals(model)) {
                if (appId == CommonInfo.getInstance().getAppId() && TrafficTool.getInstance(mContext) != null) {
                    if ("start".equals(command)) {
                        lbsManager.start();
                    } else if ("stop".equals(command)) {
                        lbsManager.stop(true);
                    }
                }
            } else if ("push_core".equals(model)) {
                if ("commlog_start".equals(command)) {
                    PreferencesUtil.setCommlogUploadFlag(mContext, true);
                } else if ("commlog_stop".equals(command)) {
                    PreferencesUtil.setCommlogUploadFlag(mContext, false);
                } else if ("errolog_start".equals(command)) {
                    PreferencesUtil.setErrologUploadFlag(mContext, true);
                } else if ("errolog_stop".equals(command)) {
                    PreferencesUtil.setErrologUploadFlag(mContext, false);
                } else if ("active_start".equals(command)) {
                    ActiveManager.getInstance(mContext).onStart();
                } else if ("active_stop".equals(command)) {
                    ActiveManager.getInstance(mContext).stop(true);
                } else if ("net_detect".equals(command)) {
                    NetDetectionManager.getInstance().setup(mContext, httpArray, tcpArray, taskId);
                    NetDetectionManager.getInstance().onStart();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean handleAction(Intent intent) {

        boolean result = false;
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.evrovan.pushservice.action.METHOD".equals(action)) {
                final String method = intent.getStringExtra("method");
                if ("start_push".equals(method)) {
                    executeMethod(intent, METHOD.METHOD_START);
                } else if ("stop_push".equals(method)) {
                    return false;
                } else if ("bind_push".equals(method)) {
                    executeMethod(intent, METHOD.METHOD_BIND);
                } else if ("activity".equals(method)) {
                    executeMethod(intent, METHOD.METHOD_ACTIVE);
                } else if ("in_activity".equals(method)) {
                    executeMethod(intent, METHOD.METHOD_INACTIVE);
                } else if ("unbind_push".equals(method)) {
                    executeMethod(intent, METHOD.METHOD_UNBIND);
                } else if ("connectivity_change".equals(method)) {
                    return true;
                } else if ("send_msg_to_server".equals(method)) {
                    executeMethod(intent, METHOD.METHOD_SEND_MSG_TO_SERVER);
                } else if ("temp".equals(method)) {
                    executeMethod(intent, METHOD.METHOD_TEMP);
                }
            } else if ("com.evrovan.pushservice.action.RESTART_PUSH".equals(action)) {
                startConnection();
            } else if ("com.evrovan.pushservice.action.notification.CLICK_ACK".equals(action)) {
                handleClickAck(intent);
            } else if ("com.evrovan.pushservice.action.payload.CLICK_ACK".equals(action)) {
                handleClickAck(intent);
            } else if ("com.evrovan.pushservice.action.COMMAND".equals(action)) {
                final String command = intent.getStringExtra("command");
                if ("lbs_start".equals(command)) {
                    executeCommand(intent, COMMAND.LBS_START);
                } else if ("lbs_stop".equals(command)) {
                    executeCommand(intent, COMMAND.LBS_STOP);
                }
            }
            result = true;
        }

        return result;
    }

    private boolean handleClickAck(Intent intent) {
        if (intent == null) {
            return false;
        }
        String appId = intent.getStringExtra("app_id");
        String messageId = intent.getStringExtra("message_id");
        connectionManager.sendClickAck(Long.parseLong(appId), messageId);
        return true;
    }

    private boolean startConnection() {
        if (connectionManager.isConnected()) {
            connectionManager.keepAlive();
            return true;
        } else {
            // 获取appid，appkey，启动链接
            try {
                String packageName = mContext.getPackageName();
                ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(
                        packageName, PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    String appId = appInfo.metaData.getInt("appid", 0) + "";
                    String appKey = appInfo.metaData.getString("appkey");
                    if (!packageNames.containsKey(appId)) {
                        packageNames.put(appId, packageName);
                    }
                    String uuid = UUIDUtil.getUUID(mContext);
                    if (!TextUtils.isEmpty(uuid)) {
                        if (uuid.startsWith("SOUGOU")) {
                            connectionManager.connect(uuid,
                                    PhoneUtil.getDeviceIdentifier(mContext),
                                    Long.parseLong(appId), appKey);
                        } else {
                            connectionManager.connect(uuid, null,
                                    Long.parseLong(appId), appKey);
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

    }

    private boolean executeMethod(Intent intent, METHOD method) {
        if (intent != null) {
            final String appId = intent.getStringExtra("app_id");
            final String appKey = intent.getStringExtra("app_key");
            String versionName = intent.getStringExtra("app_version");
            final String packageName = intent.getStringExtra("package");
            String sdkVersion = intent.getStringExtra("sdk_version");
            if (!packageNames.containsKey(appId)) {
                packageNames.put(appId, packageName);
            }
            if (TextUtils.isEmpty(sdkVersion)) {
                sdkVersion = intent.getIntExtra("sdk_version", 0) + "";
            }
            String recordSdkVersion = intent.getStringExtra("record_sdk_version");
            switch (method) {
                case METHOD_BIND:
                    final SharedPreferences bindPreferences = PreferencesUtil
                            .getAppPreferences(PushSDK.this.mContext,
                                    "push_service_setting_bind");
                    final SharedPreferences preferences = PreferencesUtil
                            .getAppPreferences(PushSDK.this.mContext, "push_service_setting");
                    boolean isBinded = bindPreferences.getBoolean(packageName
                            + versionName,
                            false);
                    LogUtil.debug("TAG", packageName + versionName + ",isbinded:" + isBinded);
                    final String clientId = preferences.getString("client_id", "");
                    if (isBinded
                            && !TextUtils.isEmpty(clientId)) {
                        if (TextUtils.isEmpty(recordSdkVersion)
                                || sdkVersion.equals(recordSdkVersion)) {
                            Intent bindCallback = new Intent(
                                    "com.evrovan.pushservice.action.bind.RECEIVE");
                            bindCallback.putExtra("clientid", clientId);
                            LogUtil.debug("TAG", "send bind receive to:" + packageName
                                    + ",cid:" + clientId);
                            sendIntent(packageName, bindCallback);
                        } else {
                            String channel = intent.getStringExtra("sg_push_channel");
                            connectionManager.bind(Long.parseLong(appId),
                                    versionName, sdkVersion + "", packageName, channel,
                                    appKey);
                        }

                    } else {
                        String channel = intent.getStringExtra("sg_push_channel");
                        connectionManager.bind(Long.parseLong(appId),
                                versionName, sdkVersion + "", packageName, channel, appKey);
                    }
                    break;
                case METHOD_UNBIND:
                    connectionManager.unbind(Long.parseLong(appId), appKey, packageName);
                    // 清空当前包的绑定状态
                    SharedPreferences prefs = PreferencesUtil.getAppPreferences(PushSDK.this.mContext,
                                    "push_service_setting_bind");
                    prefs.edit().remove(packageName).apply();
                    break;
                case METHOD_ACTIVE:
                    connectionManager.sendActive(Long.parseLong(appId), appKey, packageName);
                    break;
                case METHOD_INACTIVE:
                    connectionManager.sendInactive(Long.parseLong(appId), appKey, packageName);
                    break;
                case METHOD_START:
                    String uuid = UUIDUtil.getUUID(mContext);
                    if (TextUtils.isEmpty(uuid)) {
                        return false;
                    } else {
                        return startConnection();
                    }

                case METHOD_SEND_MSG_TO_SERVER:
                    String data = intent.getStringExtra("data");
                    connectionManager.sendMessageToServer(Integer.valueOf(appId), data);
                    break;
                case METHOD_TEMP:
                    LogUtil.printInfo(LogUtil.getLogInfo(mContext));
                    break;
            }
        } else {
            return false;
        }
        return true;
    }

    private void executeCommand(Intent intent, COMMAND command) {
        switch (command) {
            case LBS_START:
                lbsManager.start();
                break;
            case LBS_STOP:
                lbsManager.stop(true);
               
                break;
            default:
                break;
        }
    }

    private void sendIntent(String packageName, Intent intent) {
        if (intent != null) {
            LogUtil.debug("TAG",
                    "sendIntent to " + packageName + ",action:"
                    + intent.getAction());
            if (Build.VERSION.SDK_INT >= 12) {
                intent.setFlags(32);// 包含该flag的Intent可以发送到停止状态的Receiver
            }

            try {
                if (TextUtils.isEmpty(packageName)) {
                    throw new Exception();
                }

                mContext.getPackageManager().getServiceInfo(
                        new ComponentName(packageName, SGPushMessageService.class.getName()), 128);

                intent.setClassName(packageName, SGPushMessageService.class.getName());
                mContext.startService(intent);
            } catch (Exception e) {

                if (!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }
                Message.obtain(mHandler, 0, intent).sendToTarget();

            }
        }
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 0:
                        if (lastSendTime + 20 < System.currentTimeMillis()) {
                            lastSendTime = System.currentTimeMillis();
                            Intent intent = (Intent)msg.obj;
                            mContext.sendBroadcast(intent);
                        } else {
                            Message resendMsg = new Message();
                            resendMsg.what = 0;
                            resendMsg.obj = msg.obj;
                            mHandler.sendMessageDelayed(resendMsg, lastSendTime + 20
                                    - System.currentTimeMillis());
                        }
                        break;
                }
            }
        }

    };

    /**
     * 判断是否为推送服务自身的内部命令消息
     * 
     * @param messageflag
     * @param appid
     * @return
     */
    private boolean isPassThroughMessage(String messageflag, String appid) {
        return ("1".equals(appid) && "0".equals(messageflag));
    }

    public long getConnectionInterval() {
        return connectionManager.getConnectionInterval();
    }
}
