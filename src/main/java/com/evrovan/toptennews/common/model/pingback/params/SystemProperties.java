package com.evrovan.toptennews.common.model.pingback.params;

/** A parameter whose value the app itself makes (numbers, flags, codes); written as it is. */
public class SystemProperties extends PingbackParam {
    public SystemProperties(String key) {
        super(key);
    }
}
