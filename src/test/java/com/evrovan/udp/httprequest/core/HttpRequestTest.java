package com.evrovan.udp.httprequest.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.PushBackend;
import stubserver.StubServer;

/** CM10: the Apache HttpClient helper, a GET with query parameters and a form POST, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpRequestTest {
    private int code;
    private String body;

    @Test
    public void cm10_getAndPost() throws Exception {
        StubServer server = StubServer.shared();
        HttpRequestCallback callback = (responseCode, response) -> {
            code = responseCode;
            body = response;
        };
        HttpRequest get = new HttpRequest(1, 10, server.base() + "/pushsdk.gif", callback);
        get.addContentParam("msgid", "m-get");
        get.addContentParam("clientid", "c x");
        get.execute();
        assertEquals(200, code);
        assertTrue(PushBackend.get().events("ping").contains("m-get c x "));

        HttpRequest post = new HttpRequest(1, 11, server.base() + "/push/connect", callback);
        post.addContentParam("uuid", "uuid-post");
        post.execute();
        assertEquals(200, code);
        assertTrue(body, body.matches("\\{\"clientId\":\"c\\d+\"\\}"));
    }
}
