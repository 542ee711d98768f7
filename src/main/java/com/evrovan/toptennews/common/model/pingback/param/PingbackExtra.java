package com.evrovan.toptennews.common.model.pingback.param;

import com.evrovan.toptennews.common.model.pingback.params.PingbackParam;

/** A parameter with its value, added to a pingback beside the event's own parameters. */
public class PingbackExtra {
    public final PingbackParam param;
    public final Object value;

    public PingbackExtra(PingbackParam param, Object value) {
        this.param = param;
        this.value = value;
    }

    @Override
    public String toString() {
        return param.toString(value);
    }
}
