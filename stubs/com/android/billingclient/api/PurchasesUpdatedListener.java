// Stand-in for Google Play Billing's com.android.billingclient.api.PurchasesUpdatedListener
// (the library is not served by Maven Central). Only the members the app calls.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /**
     * list is null when nothing was bought.
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list);
}
