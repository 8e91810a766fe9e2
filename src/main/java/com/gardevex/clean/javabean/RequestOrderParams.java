/*
 * Carries an app name and a user unique identifier, filled through setters that return this and
 * read back as a fresh string map or a two-line string.
 */
package com.gardevex.clean.javabean;

import java.util.HashMap;
import java.util.Map;

public class RequestOrderParams {
    public String app;
    /**
     * 用户唯一标识
     */
    public String uniqueness;

    public String getApp() {
        return app;
    }

    public RequestOrderParams setApp(String app) {
        this.app = app;
        return this;
    }

    public String getUniqueness() {
        return uniqueness;
    }

    public RequestOrderParams setUniqueness(String uniqueness) {
        this.uniqueness = uniqueness;
        return this;
    }

    /**
     * Keys match the field names, and a field never set is stored as a null value.
     */
    public Map<String, String> getMapData() {
        Map<String, String> data = new HashMap<>();
        data.put("app", app);
        data.put("uniqueness", uniqueness);
        return data;
    }

    @Override
    public String toString() {
        return "app=" + app +
                "\nuniqueness=" + uniqueness;
    }
}
