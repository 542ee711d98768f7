package com.evrovan.toptennews.event;

/** EventBus event: the ad of the open detail page is removed. */
public class RemoveCommercialEvent {
}
