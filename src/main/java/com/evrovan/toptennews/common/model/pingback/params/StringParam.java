package com.evrovan.toptennews.common.model.pingback.params;

import com.evrovan.toptennews.utils.StringUtils;

/** A text parameter; its value is URL-encoded. */
public class StringParam extends PingbackParam {
    public StringParam(String key) {
        super(key);
    }

    @Override
    protected String format(Object value) {
        return value == null ? "" : StringUtils.urlEncodeOrEmpty(String.valueOf(value), "UTF-8");
    }
}
