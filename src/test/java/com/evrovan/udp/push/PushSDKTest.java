package com.evrovan.udp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evrovan.udp.push.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.PushBackend;
import stubserver.StubServer;

/** CM9: the push SDK as the app starts it, against the stub push server. Android's service starts are played by deliver(). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushSDKTest {
    private static final String APP_ID = "1001";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> toApp = new ArrayList<>();
    private ServiceController<PushService> pushService;

    @Test
    public void cm9_connectBindMessageClickActiveAndCommand() throws Exception {
        StubServer server = StubServer.shared();
        PushBackend backend = PushBackend.get();
        // as SGSearchApplication.initPush
        PushManager.setServiceEnabled(app, true);
        PreferencesUtil.setAlermSwitch(app, true);
        PushManager.initWithChannel(app, "test");

        Intent bound = awaitIntent("com.evrovan.pushservice.action.bind.RECEIVE");
        assertEquals(backend.clientsOf(APP_ID).get(0), bound.getStringExtra("clientid"));
        assertEquals(bound.getStringExtra("clientid"), PreferencesUtil.getClientId(app));

        String payloadId = backend.send(APP_ID, "0", "hello", "");
        Intent payload = awaitIntent("com.evrovan.pushservice.action.message.RECEIVE");
        assertEquals("hello", payload.getStringExtra("payload"));
        assertEquals(payloadId, payload.getStringExtra("message_id"));
        await(() -> backend.events("ack").contains(payloadId));
        // delivered again (a resend, or a second push service), it reaches the app once
        app.startService(new Intent(payload).setClassName(app, SGPushMessageService.class.getName()));
        deliver();
        assertTrue(toApp.isEmpty());

        String noticeId = backend.send(APP_ID, "1", "", "{\"title\":\"T\",\"text\":\"news\"}");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).size() == 1);
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("T", shadowOf(notice).getContentTitle().toString());
        app.startService(shadowOf(notice.contentIntent).getSavedIntent());
        assertEquals(noticeId, awaitIntent("com.evrovan.pushservice.action.message.CLICK").getStringExtra("message_id"));
        await(() -> backend.events("click").contains(noticeId));

        PushManager.reportActivity(app);
        await(() -> backend.events("active").contains(APP_ID + ":" + app.getPackageName()));

        backend.send("1", "0", "{\"model\":\"push_core\",\"command\":\"net_detect\",\"taskId\":\"t1\",\"http\":[\""
                + server.base() + "/pushsdk.gif\"]}", "");
        await(() -> backend.events("upstream").toString().matches(".*\"taskId\":\"t1\".*\"code\":200.*"));
    }

    /** Plays Android's part: starts the SDK's services with the intents the code started, keeps the app's own. */
    private void deliver() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (name.equals(PushService.class.getName())) {
                pushService = pushService == null ? Robolectric.buildService(PushService.class).create() : pushService;
                pushService.withIntent(intent).startCommand(0, 0);
            } else if (name.equals(SGPushMessageService.class.getName())) {
                Robolectric.buildService(SGPushMessageService.class, intent).create().startCommand(0, 0);
            } else {
                toApp.add(intent);
            }
        }
    }

    private void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            deliver();
        }
    }

    private Intent awaitIntent(String action) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent intent : toApp) {
                if (action.equals(intent.getAction())) {
                    found[0] = intent;
                    toApp.remove(intent);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
