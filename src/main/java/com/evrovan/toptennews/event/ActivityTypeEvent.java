package com.evrovan.toptennews.event;

import com.evrovan.toptennews.base.ui.activity.EnumActivityType;

/** EventBus event: the list of one screen type changed and its visible page redraws. */
public class ActivityTypeEvent {
    public final EnumActivityType type;

    public ActivityTypeEvent(EnumActivityType type) {
        this.type = type;
    }
}
