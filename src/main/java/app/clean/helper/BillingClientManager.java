/*
 * Wraps the Play Billing client for subscription purchases and passes each stage to a single
 * BillingListener. init builds the three listeners and the client. It must run before connect or
 * launchBillingFlow, because both use billingClient. A successful connection reports setup and
 * then queries three subscription SKUs. A completed purchase is stored in pendingPurchase,
 * acknowledged, and then reported together with that purchase. Failures are forwarded with the
 * billing response code and debug message; exceptions thrown inside the listeners are only logged.
 */
package app.clean.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppPrefs;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.javabean.GoogleOderInfo;
import com.gardevex.clean.javabean.OriginalData;

import java.util.ArrayList;
import java.util.List;

public class BillingClientManager {
    private BillingClient billingClient;
    private PurchasesUpdatedListener purchaseListener;
    private AcknowledgePurchaseResponseListener acknowledgeListener;
    private BillingClientStateListener stateListener;
    /**
     * Holds the latest purchased item because the acknowledge listener only receives a
     * BillingResult. Keeping the purchase here lets that listener hand the matching Purchase to
     * the callback; a later purchase replaces it.
     */
    private Purchase pendingPurchase;
    /**
     * May be null. Every call site checks it, so events that arrive before setCallback are
     * dropped.
     */
    private BillingListener callback;
    private com.google.gson.Gson jsonParser = new com.google.gson.Gson();

    public void init(){
        purchaseListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                try{
                    // Only an OK result whose first item is in the PURCHASED state is handled.
                    // Other response codes, pending purchases and any items after index 0 are
                    // ignored.
                    if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (list != null && list.size() > 0
                                && list.get(0) != null
                                && list.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // onPurchaseUpdated fires before acknowledgement, so the listener
                            // hears of the purchase even if the acknowledge call later fails.
                            if(callback != null){
                                callback.onPurchaseUpdated();
                            }
                            pendingPurchase = list.get(0);
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(pendingPurchase.getPurchaseToken())
                                            .build();
                            Log.d("BillingClientManager", "onPurchasesUpdated: 确认购买");
                            // acknowledgeListener is assigned further down in init but before the
                            // client is built, so it is already set when any purchase arrives.
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                        }

                    }
                }catch (Exception e){
                    Log.d("BillingClientManager","onPurchasesUpdated: "+e.getMessage());
                }
            }
        };

        acknowledgeListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                try{
                    // An OK result with no callback or no pendingPurchase drops to the else
                    // branch. That branch reports a failure only when a callback is set.
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && callback != null && pendingPurchase != null){
                        callback.onPurchaseAcknowledged(pendingPurchase);
                    }else if(callback != null){
                        callback.onAcknowledgeFailed(billingResult.getResponseCode(),billingResult.getDebugMessage());
                    }
                }catch (Exception e){
                    Log.d("BillingClientManager","onAcknowledgePurchaseResponse: "+e.getMessage());
                }
            }
        };

        stateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                try {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        //查询SKU详情
                        if(callback != null){
                            callback.onSetupFinished();
                        }
                        // SKUs are queried only after an OK setup, so the query always runs on a
                        // connected client.
                        querySkuDetails();
                    } else if(callback != null){
                        callback.onSetupFailed(billingResult.getResponseCode(),billingResult.getDebugMessage());
                    }
                } catch (Exception e) {
                    Log.d("BillingClientManager", "onBillingSetupFinished: " + e.getMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects with this same listener. A successful reconnect therefore runs
                // onBillingSetupFinished again, which reports setup again and reloads the SKU
                // list.
                if (billingClient != null) {
                    billingClient.startConnection(this);
                }
            }
        };
        // Uses the application context rather than an Activity. Pending purchases are enabled on
        // the client but never reach acknowledgement, because of the PURCHASED check above.
        billingClient = BillingClient.newBuilder(BaseApplication.getContext())
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * A null skuDetails does nothing, and any exception while building or launching the flow is
     * only logged.
     */
    public void launchBillingFlow(Activity activity, SkuDetails skuDetails){
        if(skuDetails != null){
            BillingFlowParams billingFlowParams = null;
            try{
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                // The saved order info is JSON describing an existing subscription. When it is
                // present, the flow is built as a replacement of the subscription id stored there.
                String orderInfo = AppPrefs.getSubOrderInfo();
                if(!TextUtils.isEmpty(orderInfo)&&!orderInfo.equals("null")){
                    GoogleOderInfo.DataBean dataBean = jsonParser.fromJson(orderInfo, GoogleOderInfo.DataBean.class);
                    // If saved order info exists but its payment state is not "1",
                    // billingFlowParams stays null and no flow is launched. Only an empty or
                    // literal "null" string leads to a plain new purchase.
                    if(dataBean != null && dataBean.getPaymentState().equals("1")){
                        OriginalData oldData = jsonParser.fromJson(skuDetails.getOriginalJson(), OriginalData.class);
                        builder.setSkuDetails(skuDetails)
                                .setOldSku(dataBean.getSubscriptionId(),oldData.getProductId());
                        billingFlowParams = builder.build();
                    }

                }else{
                    builder.setSkuDetails(skuDetails);
                    billingFlowParams = builder.build();
                }
                if (billingFlowParams != null){
                    billingClient.launchBillingFlow(activity,billingFlowParams);
                }

            }catch (Exception e){
                Log.d("BillingClientManager","launchBilling: "+e.getMessage());
            }
        }
    }
    /**
     * Queries these ids as SUBS items. Results go to onSkuDetailsLoaded or onSkuQueryFailed; with
     * a null client, nothing is queried and no callback fires.
     */
    private void querySkuDetails() {
        List<String> subscriptionSkuList = new ArrayList<>();
        subscriptionSkuList.add("com_gardevex_clean_green_clean_1_months");
        subscriptionSkuList.add("com_gardevex_clean_green_clean_3_months");
        subscriptionSkuList.add("com_gardevex_clean_green_clean_1_year");
        SkuDetailsParams.Builder queryParams = SkuDetailsParams.newBuilder();
        queryParams.setSkusList(subscriptionSkuList).setType(BillingClient.SkuType.SUBS);
        if (billingClient != null) {
            billingClient.querySkuDetailsAsync(queryParams.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    try{

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if(callback != null){
                                callback.onSkuDetailsLoaded(list);
                            }
                        }else if(callback != null){
                            callback.onSkuQueryFailed(billingResult.getResponseCode(),billingResult.getDebugMessage());
                        }
                    }catch (Exception e){
                            Log.d("BillingClientManager","onSkuDetailsResponse: "+e.getMessage());
                    }

                }
            });
        }
    }

    public void setCallback(BillingListener callback) {
        this.callback = callback;
    }

    /**
     * Does nothing unless init has run first. The connection result arrives in stateListener.
     */
    public void connect(){
        if (billingClient != null) {
            billingClient.startConnection(stateListener);
        }
    }

    /**
     * For one purchase the calls come in this order: onPurchaseUpdated, then either
     * onPurchaseAcknowledged or onAcknowledgeFailed.
     */
    public interface BillingListener {
        void onSetupFinished();
        void onSetupFailed(int code,String reason);
        void onSkuDetailsLoaded(List<SkuDetails> subscriptionList);
        void onPurchaseUpdated();
        void onSkuQueryFailed(int code,String reason);
        void onAcknowledgeFailed(int code,String reason);
        void onPurchaseAcknowledged(Purchase purchase);
    }
}
