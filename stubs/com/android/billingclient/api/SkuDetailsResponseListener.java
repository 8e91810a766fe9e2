// Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetailsResponseListener
// (the library is not served by Maven Central). Only the members the app calls.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list);
}
