/*
 * Collects device and app fields through plain setters and hands them on as a string-keyed map
 * built afresh on each getMapData call. Only uniqueness can be read back alone.
 */
package com.gardevex.clean.javabean;

import java.util.HashMap;
import java.util.Map;

/**
 * Device fields sent as a string map by getMapData, under the field names.
 */
public class DeviceInfo {
    public String android;
    public String android_sdk;
    public String model_number;
    public String app;
    public String manufacturer;
    /**
     * 用户唯一标识
     */
    public String uniqueness;

    public void setAndroid(String android) {
        this.android = android;
    }

    public void setAndroid_sdk(String android_sdk) {
        this.android_sdk = android_sdk;
    }

    public void setModel_number(String model_number) {
        this.model_number = model_number;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getUniqueness() {
        return uniqueness;
    }

    public void setUniqueness(String uniqueness) {
        this.uniqueness = uniqueness;
    }

    /**
     * Each call makes a new HashMap, so a caller may change the returned map without touching this
     * object. A field never set goes in as a null value, which HashMap accepts, so all six keys
     * are present every time.
     */
    public Map<String, String> getMapData() {
        Map<String, String> data = new HashMap<>();
        data.put("android", android);
        data.put("android_sdk", android_sdk);
        data.put("model_number", model_number);
        data.put("app", app);
        data.put("manufacturer", manufacturer);
        data.put("uniqueness", uniqueness);
        return data;
    }
}
