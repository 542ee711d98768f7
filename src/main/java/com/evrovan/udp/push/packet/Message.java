package com.evrovan.udp.push.packet;

import org.json.JSONObject;

/**
 * A message the push server sends down: type "0" a payload for the app, type "1" a notification (its data: title,
 * text, url, icon_url). A payload to the push core's own app id is a command for the SDK.
 */
public class Message {
    private final String id;
    private final String clientId;
    private final String appId;
    private final String messageType;
    private final String sendTimes;
    private final String payload;
    private final String data;
    private final String messageKey;

    public Message(String clientId, JSONObject json) {
        this.clientId = clientId;
        id = json.optString("id");
        appId = json.optString("appId");
        messageType = json.optString("type");
        sendTimes = json.optString("sendTimes", "1");
        payload = json.optString("payload");
        data = json.optString("data");
        messageKey = json.optString("messageKey");
    }

    public String getId() {
        return id;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAppId() {
        return appId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getSendTimes() {
        return sendTimes;
    }

    public String getPayload() {
        return payload;
    }

    public String getData() {
        return data;
    }

    public String getMessageKey() {
        return messageKey;
    }
}
