// Stand-in for Google Play Billing's com.android.billingclient.api.Purchase (the library is not
// served by Maven Central). Only the members the app calls, plus isAcknowledged for tests.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, read from its JSON text. Only a test builds one, for
 * BillingClient.setTestPurchase. Keys read: "packageName", "productId" (read by the app from
 * getOriginalJson()), "purchaseToken", "acknowledged" (boolean) and "purchaseState", which holds a
 * PurchaseState value as it is (1 = PURCHASED, 2 = PENDING; missing = UNSPECIFIED_STATE).
 * The signature is not checked.
 */
public class Purchase {
    private final String originalJson;
    private final JSONObject json;
    private boolean acknowledged;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
        this.acknowledged = json.optBoolean("acknowledged", false);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    /**
     * True once BillingClient.acknowledgePurchase has acknowledged this purchase's token.
     */
    public synchronized boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * The real Purchase never changes after it is built; here acknowledging flips this flag in
     * place.
     */
    synchronized void setAcknowledged() {
        acknowledged = true;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
