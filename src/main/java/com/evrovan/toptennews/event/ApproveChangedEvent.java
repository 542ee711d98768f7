package com.evrovan.toptennews.event;

import com.evrovan.toptennews.base.ui.activity.EnumActivityType;

/** EventBus event: an article was liked or unliked on a screen of this type. */
public class ApproveChangedEvent {
    public final EnumActivityType type;

    public ApproveChangedEvent(EnumActivityType type) {
        this.type = type;
    }
}
