/*
 * Adapts an RxJava Consumer so that each emitted GenderChangeEvent is handed to
 * SettingFragment.onGenderChanged on the fragment given at creation.
 */
package com.evrovan.reader.doggy.ui.fragment;

import com.evrovan.reader.doggy.event.GenderChangeEvent;

import io.reactivex.functions.Consumer;

final class GenderChangeConsumer implements Consumer {
    private final SettingFragment fragment;

    private GenderChangeConsumer(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    public static Consumer newInstance(SettingFragment settingFragment) {
        return new GenderChangeConsumer(settingFragment);
    }

    @Override
    public void accept(Object obj) {
        // The cast throws ClassCastException if the source emits anything other than a
        // GenderChangeEvent.
        this.fragment.onGenderChanged((GenderChangeEvent) obj);
    }
}
