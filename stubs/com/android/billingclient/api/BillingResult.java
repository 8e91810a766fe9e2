// Stand-in for Google Play Billing's com.android.billingclient.api.BillingResult (the library is
// not served by Maven Central). Only the members the app calls.
package com.android.billingclient.api;

/**
 * The outcome of a billing call: a BillingClient.BillingResponseCode and a debug text.
 */
public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
