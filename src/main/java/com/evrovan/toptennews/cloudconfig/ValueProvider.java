/*
 * Turns a setting key and its default into the setting's current value.
 */
package com.evrovan.toptennews.cloudconfig;

public interface ValueProvider {
    Object resolve(String key, Object defaultValue);
}
