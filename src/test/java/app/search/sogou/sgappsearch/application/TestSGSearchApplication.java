package app.search.sogou.sgappsearch.application;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric takes this class in place of the manifest's SGSearchApplication (its name with "Test" before it) for
 * every test that keeps the manifest's application: the host has no native libraries, so Fresco's SoLoader is put in
 * test mode before the app's own start runs.
 */
public class TestSGSearchApplication extends SGSearchApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
