package com.evrovan.toptennews.common.model.pingback.params;

/**
 * One parameter of a pingback: its key, and how a value of it is written into the query.
 */
public abstract class PingbackParam {
    public final String key;

    protected PingbackParam(String key) {
        this.key = key;
    }

    /** The value as it goes into the query; null becomes "". */
    protected String format(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** "key=value". */
    public String toString(Object value) {
        return key + "=" + format(value);
    }
}
