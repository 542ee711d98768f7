package com.evrovan.toptennews.event;

/** EventBus event: the visible list of the home refreshes from the top. */
public class MainRefreshEvent {
}
