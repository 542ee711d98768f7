package com.evrovan.toptennews.common.model.pingback.param;

import com.evrovan.toptennews.common.model.pingback.params.SystemProperties;

/** Key of a number parameter of PingbackParamBuilder. */
public class IntParamKey extends SystemProperties {
    public IntParamKey(String key) {
        super(key);
    }
}
