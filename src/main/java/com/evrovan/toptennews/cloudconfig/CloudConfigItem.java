/*
 * One cloud-controlled setting: a key, a typed default and a current value. The value starts as
 * the default and is replaced when load asks the item's provider.
 */
package com.evrovan.toptennews.cloudconfig;

public class CloudConfigItem {
    private final CloudConfigIndex index;
    private final ValueProvider provider;
    private final String key;
    private final Object defaultValue;
    private Object value;
    public final Class<?> valueType;
    public final String prefKey;

    public CloudConfigItem(CloudConfigIndex index, ValueProvider provider, String key,
                           Object defaultValue, Class<?> valueType, String prefKey) {
        this.index = index;
        this.provider = provider;
        this.key = key;
        this.defaultValue = defaultValue;
        this.value = this.defaultValue;
        this.valueType = valueType;
        this.prefKey = prefKey;
        // Compares exact runtime classes, so a default of 30 boxes to Integer and needs
        // Integer.class, while 21600L needs Long.class. defaultValue must be non-null, since
        // getClass is called on it.
        if (this.defaultValue.getClass() != this.valueType) {
            throw new RuntimeException("云控默认值类型和指定类型不匹配");
        }
    }

    public Object getValue() {
        return value;
    }

    public void load() {
        // With no provider, load leaves the value at the default.
        if (provider != null) {
            value = provider.resolve(key, defaultValue);
        }
    }

}
