package com.evrovan.toptennews.common.model.pingback.params;

/** A time or duration parameter, in milliseconds (or seconds where the event says). */
public class TimeParam extends PingbackParam {
    public TimeParam(String key) {
        super(key);
    }
}
