/*
 * Resolves a key by passing it and the item's default to the shared CloudConfigManager's getValue.
 */
package com.evrovan.toptennews.cloudconfig;

public class DefaultValueProvider implements ValueProvider {
    @Override
    public Object resolve(String key, Object defaultValue) {
        return CloudConfigManager.getInstance().getValue(key, defaultValue);
    }
}
