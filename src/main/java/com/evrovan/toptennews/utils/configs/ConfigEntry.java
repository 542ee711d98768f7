package com.evrovan.toptennews.utils.configs;

/**
 * One setting of a BaseConfig: the enum constant it answers to, its default (of the type the key holds)
 * and its key in the preferences file.
 */
public class ConfigEntry<T> {
    public final Object index;
    public final T defaultValue;
    public final String key;

    public ConfigEntry(Object index, T defaultValue, String key) {
        this.index = index;
        this.defaultValue = defaultValue;
        this.key = key;
    }
}
