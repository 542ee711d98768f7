package com.evrovan.udp.push.packet;

import java.util.LinkedHashMap;
import java.util.Map;

/** What the SDK tells the push server about the device when it connects. */
public class DeviceInfo {
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public void setBrand(String brand) {
        fields.put("brand", brand);
    }

    public void setManufacturer(String manufacturer) {
        fields.put("manufacturer", manufacturer);
    }

    public void setModel(String model) {
        fields.put("model", model);
    }

    public void setProduct(String product) {
        fields.put("product", product);
    }

    public void setSdkVersion(String sdkVersion) {
        fields.put("os_sdk", sdkVersion);
    }

    public void setOsVersion(String osVersion) {
        fields.put("os_version", osVersion);
    }

    public void setAvailableMemory(String availableMemory) {
        fields.put("available_memory", availableMemory);
    }

    public void setTotalMemory(String totalMemory) {
        fields.put("total_memory", totalMemory);
    }

    public void setRooted(String rooted) {
        fields.put("rooted", rooted);
    }

    public void setDeviceType(String deviceType) {
        fields.put("device_type", deviceType);
    }

    public void setAppList(String appList) {
        fields.put("app_list", appList);
    }

    /** The fields as request parameters. */
    public Map<String, String> toParams() {
        return fields;
    }
}
