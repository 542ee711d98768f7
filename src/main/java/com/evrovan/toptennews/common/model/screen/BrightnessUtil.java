package com.evrovan.toptennews.common.model.screen;

import android.app.Activity;
import android.view.WindowManager;

public class BrightnessUtil {
    /** Sets the window's brightness, 0..1; a negative value gives it back to the system setting. */
    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.min(brightness, 1f);
        activity.getWindow().setAttributes(lp);
    }
}
