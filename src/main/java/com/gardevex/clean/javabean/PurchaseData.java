/*
 * Gathers a package name, subscription id, token, app name and user unique identifier for one
 * purchase. Each setter returns this so a record can be filled in one chained call, after which
 * getMapData turns it into a string map and toString into a multi-line log string.
 */
package com.gardevex.clean.javabean;

import java.util.HashMap;
import java.util.Map;

public class PurchaseData {
    public String packageName;
    public String subscriptionId;
    public String token;
    public String appName;
    /**
     * 用户唯一标识
     */
    public String uniqueness;

    public String getPackageName() {
        return packageName;
    }

    public PurchaseData setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public PurchaseData setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
        return this;
    }

    public String getToken() {
        return token;
    }

    public PurchaseData setToken(String token) {
        this.token = token;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    public PurchaseData setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getUniqueness() {
        return uniqueness;
    }

    public PurchaseData setUniqueness(String uniqueness) {
        this.uniqueness = uniqueness;
        return this;
    }

    /**
     * Builds a new HashMap on every call. appName goes under the key "app", not its field name,
     * and a field never set is stored as a null value, which HashMap accepts.
     */
    public Map<String, String> getMapData() {
        Map<String, String> data = new HashMap<>();
        data.put("packageName", packageName);
        data.put("subscriptionId", subscriptionId);
        data.put("token", token);
        data.put("app", appName);
        data.put("uniqueness", uniqueness);
        return data;
    }

    @Override
    public String toString() {
        // One field per line, each ended by a semicolon, with the app name labelled app to match
        // the map key.
        return   "\npackageName=" + packageName +
                ";\nsubscriptionId=" + subscriptionId +
                ";\ntoken=" + token  +
                ";\napp=" + appName  +
                ";\nuniqueness=" + uniqueness  +
                ";\n"
                ;
    }
}
