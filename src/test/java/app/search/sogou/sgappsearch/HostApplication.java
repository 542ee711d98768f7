package app.search.sogou.sgappsearch;

import app.search.sogou.sgappsearch.application.SGSearchApplication;

import com.facebook.soloader.SoLoader;

/** The app's own Application on the host: Fresco's native loader is told it runs without native libraries first. */
public class HostApplication extends SGSearchApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
