package com.evrovan.udp.push.packet;

import org.json.JSONObject;

/** The push server's answer to a bind: the client id, a message, and the app it is for. */
public class ServerPacket {
    private final String clientId;
    private final String msg;
    private final long packetAppId;

    public ServerPacket(JSONObject json) {
        clientId = json.optString("clientId");
        msg = json.optString("msg");
        packetAppId = json.optLong("appId");
    }

    public String getClientId() {
        return clientId;
    }

    public String getMsg() {
        return msg;
    }

    public long getPacketAppId() {
        return packetAppId;
    }
}
