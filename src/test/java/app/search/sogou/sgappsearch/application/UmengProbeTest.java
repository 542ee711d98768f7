package app.search.sogou.sgappsearch.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

// PROBE: the Umeng calls of SGSearchApplication.initUmeng, to see what the SDKs contact.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UmengProbeTest {

    public static class Svc extends UmengMessageService {
        @Override
        public void onMessage(Context context, Intent intent) {
        }
    }

    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkPermission(java.security.Permission perm, Object ctx) { }
            @Override public void checkConnect(String host, int port) {
                if ("127.0.0.1".equals(host) || "localhost".equals(host)) return;
                StringBuilder b = new StringBuilder("PROBE connect " + host + ":" + port + " [" + Thread.currentThread().getName() + "]");
                for (StackTraceElement el : new Throwable().getStackTrace()) {
                    String c = el.getClassName();
                    if (!c.startsWith("java.") && !c.startsWith("sun.") && !c.startsWith("jdk.") && !c.contains("UmengProbeTest$")) b.append("\n   ").append(el);
                }
                System.out.println(b);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        if (!Boolean.getBoolean("probe.nofix")) {
            System.setProperty("server.base", "http://127.0.0.1:9");
            UmengServerBase.apply(app);
        }
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(app, "YOUR_UMENG_APPKEY", "official", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        MobclickAgent.setScenarioType(app, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(true);
        PushAgent agent = PushAgent.getInstance(app);
        agent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String token) {
                System.out.println("PROBE token " + token);
            }

            @Override
            public void onFailure(String s, String s1) {
                System.out.println("PROBE fail " + s + "|" + s1);
            }
        });
        agent.setPushIntentServiceClass(Svc.class);
        for (String p : new String[] {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE"}) {
            System.out.println("PROBE perm " + p + " " + app.checkCallingOrSelfPermission(p));
        }
        System.out.println("PROBE net " + ((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
        org.robolectric.android.controller.ActivityController<android.app.Activity> c = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        MobclickAgent.onResume(c.get());
        PushAgent.getInstance(c.get()).onAppStart();
        MobclickAgent.onEvent(app, "1000");
        long wait = Long.getLong("probe.seconds", 30);
        for (int i = 0; i < wait; i++) {
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
            if (i == wait / 2) {
                MobclickAgent.onPause(c.get());
                c.pause().stop();
            }
        }
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            System.out.println("PROBE thread " + t.getName() + " daemon=" + t.isDaemon() + " group="
                    + (t.getThreadGroup() == null ? null : t.getThreadGroup().getName())
                    + (e.getValue().length > 0 ? " at " + e.getValue()[0] + " / " + (e.getValue().length > 3 ? e.getValue()[3] : "") : ""));
        }
    }
}
