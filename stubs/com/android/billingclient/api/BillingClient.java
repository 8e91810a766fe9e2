// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (the library is
// not served by Maven Central). Only the members the app calls, plus the test hook
// setTestPurchase. No Play Store: it connects at once, lists the app's three subscriptions from a
// small table, and answers unpaid (USER_CANCELED, no purchase) unless a test has set a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every answer is posted to the main looper, as the real library calls back on the main thread.
 */
public class BillingClient {

    /**
     * The products the store knows, by id: the subscription ids the app queries
     * (BillingClientManager.querySkuDetails), each with its period and price.
     */
    private static final Map<String, String> PRODUCTS = new LinkedHashMap<>();

    static {
        addProduct("com_gardevex_clean_green_clean_1_months", "P1M", "$4.99", 4990000L, "VIP 1 month");
        addProduct("com_gardevex_clean_green_clean_3_months", "P3M", "$11.99", 11990000L, "VIP 3 months");
        addProduct("com_gardevex_clean_green_clean_1_year", "P1Y", "$29.99", 29990000L, "VIP 1 year");
    }

    private static void addProduct(String id, String period, String price, long micros, String title) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", id);
            json.put("type", SkuType.SUBS);
            json.put("price", price);
            json.put("price_amount_micros", micros);
            json.put("price_currency_code", "USD");
            json.put("title", title);
            json.put("description", title + " without ads");
            json.put("subscriptionPeriod", period);
            PRODUCTS.put(id, json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Set only by a test (setTestPurchase); null means the user does not pay.
     */
    private static volatile Purchase testPurchase;

    /**
     * Test hook: the purchase the next billing flows report to the PurchasesUpdatedListener (and
     * that acknowledgePurchase knows). Pass null to go back to unpaid. Nothing in the app calls
     * this.
     */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        connected = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * Answers with the known products among the requested ids, in the requested order, whose type
     * matches the requested type; unknown ids are left out.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!connected) {
            post(listener, new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null);
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        try {
            for (String sku : params.skus) {
                String json = PRODUCTS.get(sku);
                if (json != null && new JSONObject(json).optString("type").equals(params.skuType)) {
                    found.add(new SkuDetails(json));
                }
            }
        } catch (JSONException e) {
            post(listener, new BillingResult(BillingResponseCode.ERROR, e.getMessage()), null);
            return;
        }
        post(listener, new BillingResult(BillingResponseCode.OK, ""), found);
    }

    private void post(final SkuDetailsResponseListener listener, final BillingResult result, final List<SkuDetails> list) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result, list);
            }
        });
    }

    /**
     * Returns OK at once; the outcome then reaches the PurchasesUpdatedListener: the test purchase
     * if a test set one, else USER_CANCELED with no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        if (params == null || params.skuDetails == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "No SkuDetails");
        }
        final Purchase purchase = testPurchase;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                            new ArrayList<>(Collections.singletonList(purchase)));
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * OK when the token is the test purchase's (which is then acknowledged), ITEM_NOT_OWNED
     * otherwise.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result;
        Purchase purchase = testPurchase;
        if (!connected) {
            result = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        } else if (purchase != null && params.purchaseToken != null
                && params.purchaseToken.equals(purchase.getPurchaseToken())) {
            purchase.setAcknowledged();
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        /**
         * Refuses to build without a listener or without pending purchases enabled.
         */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    public @interface SkuType {
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }
}
