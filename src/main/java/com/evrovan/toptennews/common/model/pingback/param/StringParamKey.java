package com.evrovan.toptennews.common.model.pingback.param;

import com.evrovan.toptennews.common.model.pingback.params.StringParam;

/** Key of a text parameter of PingbackParamBuilder. */
public class StringParamKey extends StringParam {
    public StringParamKey(String key) {
        super(key);
    }
}
