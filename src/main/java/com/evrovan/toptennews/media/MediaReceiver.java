/*
 * Declared as a BroadcastReceiver, though its onReceive does nothing; its real role is an EventBus
 * subscriber. create replaces the static instance, unregistering the previous one first so only
 * one subscriber reacts to each SaveImageEvent. After MediaScanner posts that event,
 * onSaveImageSuccess shows a toast on the main thread.
 */
package com.evrovan.toptennews.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.toptennews.common.ui.toast.ToastHelper;
import com.evrovan.toptennews.main.MainGlobals;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaReceiver extends BroadcastReceiver {
    private static final String TAG = MediaReceiver.class.getSimpleName();
    private static MediaReceiver instance = null;

    public MediaReceiver() {
        // Only the instance made by create runs init; instances made by the system do not.
    }

    public void init() {
        EventBus.getDefault().register(this);
    }

    public static void create() {
        if (instance != null) {
            EventBus.getDefault().unregister(instance);
        }
        instance = new MediaReceiver();
        instance.init();
    }

    public static class SaveImageEvent {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * MAIN thread mode is needed because the event is posted from the media scanner callback
     * thread, and toasts must be shown on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveImageSuccess(SaveImageEvent event) {
        ToastHelper.makeText(MainGlobals.getContext(), "\u5df2\u4fdd\u5b58\u81f3\u624b\u673a", 0).show();
    }
}
