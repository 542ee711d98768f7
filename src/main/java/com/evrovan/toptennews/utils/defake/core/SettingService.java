package com.evrovan.toptennews.utils.defake.core;

/** Where the anti-fraud reporter keeps its numbers between runs. */
public interface SettingService {
    long getLong(String key, long defaultValue);

    void setLong(String key, long value);
}
