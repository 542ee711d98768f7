package com.evrovan.udp.push;

import com.evrovan.udp.push.common.Constants;
import com.evrovan.udp.push.packet.Message;

import java.net.HttpURLConnection;
import java.net.URL;

class PingTask implements Runnable {

    String suffix;

    Message message;

    @Override
    public void run() {
        try {
            StringBuffer pingContent = new StringBuffer(Constants.url(Constants.PING_URL));
            pingContent.append("&clientid=").append(message.getClientId());
            pingContent.append("&msgid=").append(message.getId());
            pingContent.append(suffix);
            URL url = new URL(pingContent.toString());
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            try {
                conn.connect();
                conn.getResponseCode();
            } finally {
                conn.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
