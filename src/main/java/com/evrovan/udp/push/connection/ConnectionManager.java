package com.evrovan.udp.push.connection;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.udp.push.PushSDK;
import com.evrovan.udp.push.common.Constants;
import com.evrovan.udp.push.packet.DeviceInfo;
import com.evrovan.udp.push.packet.Message;
import com.evrovan.udp.push.packet.ServerPacket;
import com.evrovan.udp.push.util.LogUtil;
import com.evrovan.udp.push.util.PhoneUtil;
import com.evrovan.udp.push.util.PreferencesUtil;
import com.evrovan.udp.push.util.PushSDKUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The connection to the push server, over HTTP: each packet up is a form POST to a path under
 * {@link Constants#PUSH_URL} (connect, bind, unbind, ack, click, active, inactive, upstream, heartbeat,
 * disconnect) answered with JSON, and the server's messages come down through a long poll ("poll": the server
 * holds the request until it has messages or the wait is over). connect gives the client id that every later
 * packet carries; an unknown client id or a failed request ends the connection.
 */
public class ConnectionManager {
    private static final int POLL_WAIT_SECONDS = 20;
    private static final long RETRY_DELAY = 30 * 1000;

    private static ConnectionManager instance;

    private final Context context;
    private volatile String clientId;
    private volatile boolean connected;
    private volatile long lastHeartbeatTime;
    private volatile Thread pollThread;
    private boolean directConnect;

    private ConnectionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionManager(context);
        }
        return instance;
    }

    public boolean isConnected() {
        return connected;
    }

    /** A direct connect does not wait for the next connect time that a failed connect set. */
    public void setDirectConnect(boolean directConnect) {
        this.directConnect = directConnect;
    }

    public synchronized void connect(String uuid, String deviceId, long appId, String appKey) {
        long now = System.currentTimeMillis();
        if (connected || (!directConnect && now < PreferencesUtil.getNextConnectTime(context))) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("uuid", uuid);
        params.put("device_id", deviceId);
        params.put("app_id", "" + appId);
        params.put("app_key", appKey);
        params.put("packages", PushSDKUtil.getPushPackageNames(context));
        DeviceInfo deviceInfo = PhoneUtil.buildDeviceInfo(context);
        if (deviceInfo != null) {
            params.putAll(deviceInfo.toParams());
        }
        clientId = null;
        JSONObject answer = post("connect", params);
        if (answer == null || TextUtils.isEmpty(answer.optString("clientId"))) {
            PreferencesUtil.setNextConnectTime(context, now + RETRY_DELAY);
            return;
        }
        clientId = answer.optString("clientId");
        PreferencesUtil.setClientId(context, clientId);
        PreferencesUtil.setLastConnectTime(context, now);
        lastHeartbeatTime = now;
        setConnected(true);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, "push-poll");
        thread.setDaemon(true);
        pollThread = thread;
        thread.start();
    }

    private void poll() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("wait", "" + POLL_WAIT_SECONDS);
        while (connected && Thread.currentThread() == pollThread) {
            JSONObject answer = post("poll", params);
            if (answer == null) {
                return;
            }
            lastHeartbeatTime = System.currentTimeMillis();
            JSONArray messages = answer.optJSONArray("messages");
            for (int i = 0; messages != null && i < messages.length(); i++) {
                PushSDK.getInstance(context).dealMessage2(new Message(clientId, messages.optJSONObject(i)));
            }
        }
    }

    public void keepAlive() {
        if (post("heartbeat", new LinkedHashMap<String, String>()) != null) {
            lastHeartbeatTime = System.currentTimeMillis();
        }
    }

    /** The time of the last heartbeat or poll answer (0 before the first connect). */
    public long getConnectionInterval() {
        return lastHeartbeatTime;
    }

    /** Ends the connection on this side. */
    public void stop() {
        pollThread = null;
        if (connected) {
            setConnected(false);
        }
    }

    /** Tells the server the connection ends (another app's push service takes over), then ends it. */
    public void stopConnection() {
        if (connected) {
            post("disconnect", new LinkedHashMap<String, String>());
        }
        stop();
    }

    public void bind(long appId, String versionName, String sdkVersion, String packageName, String channel, String appKey) {
        Map<String, String> params = appParams(appId, appKey, packageName);
        params.put("app_version", versionName);
        params.put("sdk_version", sdkVersion);
        params.put("channel", channel);
        JSONObject answer = post("bind", params);
        if (answer != null) {
            PushSDK.getInstance(context).dealServerPacket(new ServerPacket(answer));
        }
    }

    public void unbind(long appId, String appKey, String packageName) {
        post("unbind", appParams(appId, appKey, packageName));
    }

    public void sendActive(long appId, String appKey, String packageName) {
        post("active", appParams(appId, appKey, packageName));
    }

    public void sendInactive(long appId, String appKey, String packageName) {
        post("inactive", appParams(appId, appKey, packageName));
    }

    public void sendMessageToServer(int appId, String data) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("app_id", "" + appId);
        params.put("data", data);
        post("upstream", params);
    }

    public void sendClickAck(long appId, String messageId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("app_id", "" + appId);
        params.put("message_id", messageId);
        post("click", params);
    }

    public void ackMessage(String messageId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("message_id", messageId);
        post("ack", params);
    }

    private static Map<String, String> appParams(long appId, String appKey, String packageName) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("app_id", "" + appId);
        params.put("app_key", appKey);
        params.put("package", packageName);
        return params;
    }

    private void setConnected(boolean connected) {
        this.connected = connected;
        PreferencesUtil.setConnected(context, connected);
        PushSDK.getInstance(context).onPushStateChanged(new Object[]{connected ? 1 : 0});
    }

    /**
     * Posts one packet; the answer's JSON, or null when the request fails, which ends a connection (a packet
     * other than connect needs one).
     */
    private JSONObject post(String path, Map<String, String> params) {
        String id = clientId;
        if (!"connect".equals(path) && id == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder("clientid=").append(id == null ? "" : URLEncoder.encode(id, "UTF-8"));
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    body.append('&').append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(Constants.url(Constants.PUSH_URL + path)).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout((POLL_WAIT_SECONDS + 10) * 1000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code != 200) {
                throw new Exception("push server answered " + code + " to " + path);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(answer.toString("UTF-8"));
        } catch (Exception e) {
            LogUtil.writeLog(context, LogUtil.formatMessage(1, "ConnectionManager." + path + ": " + e));
            if (connected && !"connect".equals(path)) {
                clientId = null;
                pollThread = null;
                setConnected(false);
            }
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
