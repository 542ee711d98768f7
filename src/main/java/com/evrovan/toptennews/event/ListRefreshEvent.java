package com.evrovan.toptennews.event;

/** EventBus event: the visible list of the current screen type refreshes from the top. */
public class ListRefreshEvent {
}
