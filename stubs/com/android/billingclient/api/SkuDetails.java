// Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetails (the library is not
// served by Maven Central). Only the members the app calls.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the store lists it, read from its JSON text. The JSON keys are "productId",
 * "type", "price" (display text, e.g. "$4.99"), "price_amount_micros" (e.g. 4990000),
 * "price_currency_code", "title", "description" and "subscriptionPeriod" ("P1M", "P3M", "P1Y").
 * The app parses getOriginalJson() itself for "productId".
 */
public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getSubscriptionPeriod() {
        return json.optString("subscriptionPeriod");
    }
}
