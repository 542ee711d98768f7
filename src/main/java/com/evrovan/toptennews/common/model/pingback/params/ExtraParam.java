package com.evrovan.toptennews.common.model.pingback.params;

/** Raw query text that a caller made itself ("a=1&b=2"); written as it is, with no key. */
public class ExtraParam extends PingbackParam {
    public ExtraParam() {
        super("");
    }

    @Override
    public String toString(Object value) {
        return format(value);
    }
}
