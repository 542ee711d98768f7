package com.evrovan.toptennews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;

import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** NW18: cloud config values are read with their defaults, stored values win, types are checked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudConfigTest {

    @Test
    public void nw18_cloudConfigDefaultsAndStoredValues() throws Exception {
        NewsTestSupport.startModule();
        assertEquals(Long.valueOf(21600L), CloudConfigs.getLong(CloudConfigIndex.REACTIVIE_INTERVAL));
        assertFalse(CloudConfigs.getBoolean(CloudConfigIndex.REFRESH_BTN));
        assertEquals("", CloudConfigs.getString(CloudConfigIndex.GROUP_NAME));

        RuntimeEnvironment.getApplication().getSharedPreferences("com.evrovan.se.sogouhotspot.cloudconfig", Context.MODE_PRIVATE)
                .edit().putLong("reactive_interval", 60L).putInt("DataSource", 7).commit();
        CloudConfigs.init();
        assertEquals(Long.valueOf(60L), CloudConfigs.getLong(CloudConfigIndex.REACTIVIE_INTERVAL));
        // an item without a provider keeps its literal default
        assertEquals(Integer.valueOf(0), CloudConfigs.getInt(CloudConfigIndex.DataSource));
        try {
            CloudConfigs.getInt(CloudConfigIndex.REACTIVIE_INTERVAL);
            fail("a long read as int must throw");
        } catch (RuntimeException expected) {
            // type mismatch
        }
    }
}
