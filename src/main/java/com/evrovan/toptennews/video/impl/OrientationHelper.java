package com.evrovan.toptennews.video.impl;

import android.content.Context;
import android.view.OrientationEventListener;

/** Tells when the device is turned to landscape or back to portrait, while started. */
public class OrientationHelper {
    public interface OrientationListener {
        void onLandscape();

        void onPortrait();
    }

    private final OrientationEventListener sensor;
    private Boolean landscape;

    public OrientationHelper(Context context, final OrientationListener listener) {
        sensor = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                boolean nowLandscape = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
                boolean nowPortrait = degrees < 30 || degrees > 330 || (degrees > 150 && degrees < 210);
                if (nowLandscape && !Boolean.TRUE.equals(landscape)) {
                    landscape = true;
                    listener.onLandscape();
                } else if (nowPortrait && !Boolean.FALSE.equals(landscape)) {
                    landscape = false;
                    listener.onPortrait();
                }
            }
        };
    }

    public void start() {
        if (sensor.canDetectOrientation()) {
            sensor.enable();
        }
    }

    /** Stops listening; keepState keeps the last orientation, else the next reading is reported again. */
    public void stop(boolean keepState) {
        sensor.disable();
        if (!keepState) {
            landscape = null;
        }
    }
}
