package com.evrovan.toptennews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.utils.configs.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** NW17: the session is tracked over activity start and stop; coming back after the re-activation interval reopens the main tab. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class SessionTrackingTest {

    @Test
    public void nw17_sessionTrackedAndReactivatedAfterInterval() throws Exception {
        NewsTestSupport.startModule();

        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        long launch = Config.getInstance().getLong(Config.ConfigIndex.Conf_AppLaunch_Time);
        assertTrue(launch > 0);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // the cloud config shortens the interval; back after it: a new session, and the main tab
        // is reopened as re-activated
        RuntimeEnvironment.getApplication().getSharedPreferences("com.evrovan.se.sogouhotspot.cloudconfig", Context.MODE_PRIVATE)
                .edit().putLong("reactive_interval", 1L).commit(); // seconds
        CloudConfigs.init();
        controller.pause().stop();
        Thread.sleep(1200); // the tracker reads the wall clock
        controller.start();
        assertTrue(Config.getInstance().getLong(Config.ConfigIndex.Conf_AppLaunch_Time) > launch);
        Intent reopened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), reopened.getComponent().getClassName());
        assertTrue(reopened.getBooleanExtra("reactive", false));
    }
}
