package com.evrovan.udp.push.statistics;

import android.content.Context;

import com.evrovan.udp.httprequest.core.HttpRequest;
import com.evrovan.udp.httprequest.core.HttpRequestCallback;
import com.evrovan.udp.push.common.CommonInfo;
import com.evrovan.udp.push.connection.ConnectionManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The server's network test (command net_detect): a GET of each http address and a connect to each tcp
 * "host:port", timed; the results go back to the server as a message with the task id.
 */
public class NetDetectionManager {
    private static final NetDetectionManager instance = new NetDetectionManager();

    private Context context;
    private JSONArray httpArray;
    private JSONArray tcpArray;
    private String taskId;

    public static NetDetectionManager getInstance() {
        return instance;
    }

    public synchronized void setup(Context context, JSONArray httpArray, JSONArray tcpArray, String taskId) {
        this.context = context.getApplicationContext();
        this.httpArray = httpArray == null ? new JSONArray() : httpArray;
        this.tcpArray = tcpArray == null ? new JSONArray() : tcpArray;
        this.taskId = taskId;
    }

    public synchronized void onStart() {
        final Context context = this.context;
        final JSONArray http = httpArray;
        final JSONArray tcp = tcpArray;
        final String task = taskId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject().put("model", "net_detect").put("taskId", task);
                    JSONArray httpResults = new JSONArray();
                    for (int i = 0; i < http.length(); i++) {
                        httpResults.put(detectHttp(http.getString(i)));
                    }
                    JSONArray tcpResults = new JSONArray();
                    for (int i = 0; i < tcp.length(); i++) {
                        tcpResults.put(detectTcp(tcp.getString(i)));
                    }
                    result.put("http", httpResults).put("tcp", tcpResults);
                    ConnectionManager.getInstance(context).sendMessageToServer(CommonInfo.getInstance().getAppId(), result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "push-net-detect").start();
    }

    private static JSONObject detectHttp(String url) throws Exception {
        final int[] code = {-1};
        long start = System.currentTimeMillis();
        new HttpRequest(1, 12, url, new HttpRequestCallback() {
            @Override
            public void onResponse(int responseCode, String response) {
                code[0] = responseCode;
            }
        }).execute();
        return new JSONObject().put("url", url).put("code", code[0]).put("time", System.currentTimeMillis() - start);
    }

    private static JSONObject detectTcp(String address) throws Exception {
        int colon = address.lastIndexOf(':');
        long start = System.currentTimeMillis();
        boolean connected;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 5000);
            connected = true;
        } catch (Exception e) {
            connected = false;
        }
        return new JSONObject().put("address", address).put("connected", connected).put("time", System.currentTimeMillis() - start);
    }
}
