// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClientStateListener
// (the library is not served by Maven Central). Only the members the app calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
