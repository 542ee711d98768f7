package com.evrovan.toptennews.event;

/** EventBus event: a collapsing item finished its animation. */
public class DialogDismissEvent {
}
