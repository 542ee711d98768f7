package com.evrovan.reader.doggy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.evrovan.reader.doggy.ui.activity.MainActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.evrovan.reader.doggy.ui.activity.SplashActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** RD1 in a JVM of its own: ARouter keeps the first Application it was started with for the life of the process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SampleApplication.class) // the reader part of the manifest's SGSearchApplication, without the SDKs it adds
public class ReaderSplashJobTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.shared();
    }

    /** RD1: with both permissions granted, the reader splash counts down and opens /app/main through ARouter. */
    @Test
    public void splashCountsDownToTheReaderMainScreen() throws Exception {
        SoLoader.setInTestMode(); // the app's Application starts Fresco: the shared splash layout holds its views
        Fresco.initialize(RuntimeEnvironment.getApplication());
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, splash.isFinishing());
    }
}
