package com.evrovan.udp.push.label;

import android.content.Context;

/** Holds the app context for the push labels of this app. */
public class LabelManager {
    private static final LabelManager instance = new LabelManager();

    private Context context;

    public static LabelManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
