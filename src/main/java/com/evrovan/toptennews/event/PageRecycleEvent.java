package com.evrovan.toptennews.event;

/** EventBus event: every list page the pager holds redraws. */
public class PageRecycleEvent {
}
