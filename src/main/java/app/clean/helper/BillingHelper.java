/*
 * Turns billing events into a list of subscription plans for a screen, with the user's current
 * plan split out as a label. start wires callbacks into BillingClientManager and the two singleton
 * helpers, then connects. setListener should be called by then, since every event checks listener
 * for null. Loaded SKUs are kept in availableSkus and an order query follows; only that query's
 * success calls onPlansReady, passing the price-sorted SKUs other than the current one. An
 * acknowledged purchase is submitted to SubscriptDataHelper, and on success the order is queried
 * again after three seconds so the plan list is rebuilt.
 */
package app.clean.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppPrefs;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.javabean.GoogleOderInfo;
import com.gardevex.clean.javabean.OriginalData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BillingHelper {
    private SubscriptionListener listener;
    private BillingClientManager billingManager;
    /**
     * Every SKU from the last query. Each successful order query re-filters this list.
     */
    private ArrayList<SkuDetails> availableSkus;
    /**
     * The list handed to onPlansReady. It is cleared and refilled on each pass, so the listener
     * always receives this same instance.
     */
    private ArrayList<SkuDetails> allSkus;
    private com.google.gson.Gson jsonParser = new com.google.gson.Gson();
    private SubscriptDataHelper.ResultCallback verifyListener;
    private OrderQueryHelper.OrderQueryCallback subscriptionListener;
    /**
     * Formatted text for the current plan. It keeps its previous value, empty at first, when no
     * SKU matches the saved subscription id.
     */
    private String planLabel = "";

    public void start(){
        allSkus = new ArrayList<>();
        availableSkus = new ArrayList<>();
        billingManager = new BillingClientManager();
        billingManager.setCallback(new BillingClientManager.BillingListener() {
            @Override
            public void onSetupFinished() {

            }

            @Override
            public void onSetupFailed(int code, String reason) {
                if(listener != null){
                    listener.onError();
                }
            }

            @Override
            public void onSkuDetailsLoaded(List<SkuDetails> subscriptionList) {
                // Copying, sorting and parsing run on the application executor instead of the
                // thread that delivered the SKU list.
                MyApplication.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            availableSkus.clear();
                            availableSkus.addAll(subscriptionList);
                            allSkus.clear();
                            if(subscriptionList != null && subscriptionList.size() > 0){
                                // Sorts ascending by price in micros, so 4,990,000 comes before
                                // 29,990,000. This sorts the received list, not availableSkus,
                                // which was copied before the sort.
                                Collections.sort(subscriptionList, new Comparator<SkuDetails>() {
                                    @Override
                                    public int compare(SkuDetails skuDetails, SkuDetails t1) {
                                        if(skuDetails.getPriceAmountMicros()>t1.getPriceAmountMicros()){
                                            return 1;
                                        }else if(skuDetails.getPriceAmountMicros()==t1.getPriceAmountMicros()){
                                            return 0;
                                        }else{
                                            return -1;
                                        }
                                    }
                                });
                                // Starts the order query. Its success callback rebuilds allSkus
                                // from availableSkus and delivers the plans, so the filtering
                                // below only fills allSkus and planLabel ahead of that.
                                OrderQueryHelper.getInstance().queryOrder();
                                String orderInfo = AppPrefs.getSubOrderInfo();
                                // An empty or literal "null" saved order means there is no current
                                // subscription, so every SKU becomes a plan.
                                if(!TextUtils.isEmpty(orderInfo)&&!orderInfo.equals("null")){

                                    GoogleOderInfo.DataBean dataBean = jsonParser.fromJson(orderInfo, GoogleOderInfo.DataBean.class);
                                    if(dataBean != null){
                                        String curProductId = dataBean.getSubscriptionId();
                                        for(int i=0;i<subscriptionList.size();i++){
                                            SkuDetails skuDetails = subscriptionList.get(i);
                                            OriginalData originalData = jsonParser.fromJson(skuDetails.getOriginalJson(), OriginalData.class);
                                            // A SKU whose product id differs from the saved
                                            // subscription id becomes a plan. The matching SKU is
                                            // left out and only sets planLabel.
                                            if(!curProductId.equals(originalData.getProductId())){
                                                allSkus.add(skuDetails);
                                            }else{
                                                String type = skuDetails.getSubscriptionPeriod();
                                                // An empty period returns from run. allSkus then
                                                // holds only the SKUs added before this one.
                                                if(TextUtils.isEmpty(type)){
                                                    return;
                                                }
                                                //P1M：1个月
                                               // P3M：3个月
                                                //P1Y：1年
                                               switch (type){
                                                   // Any period other than these three leaves planLabel
                                                   // unchanged.
                                                   case "P1M":
                                                       planLabel = String.format(BaseApplication.getContext().getResources().getString(R.string.one_month_plan),skuDetails.getPrice());
                                                       break;
                                                   case "P3M":
                                                       planLabel = String.format(BaseApplication.getContext().getResources().getString(R.string.three_month_plan),skuDetails.getPrice());
                                                       break;
                                                   case "P1Y":
                                                       planLabel = String.format(BaseApplication.getContext().getResources().getString(R.string.one_year_plan),skuDetails.getPrice());
                                                       break;
                                               }
                                            }
                                        }

                                    }else{
                                        allSkus.addAll(subscriptionList);
                                    }

                                }else{
                                    allSkus.addAll(subscriptionList);
                                }

                            }

                        }catch (Exception e){
                            Log.d("BlockedSubscriptHelper","onQuerySkuSuccess: "+e.getMessage());
                        }
                    }
                });

            }

            // Fires as soon as the purchase is reported as PURCHASED, before acknowledgement or
            // server submission.
            @Override
            public void onPurchaseUpdated() {
                if(listener != null){
                    listener.onSubscribed();
                }
            }

            @Override
            public void onSkuQueryFailed(int code, String reason) {
                Log.e("BlockedSubscriptHelper", "onQuerySkuFail: errorCode=" + code + ",msg=" + reason);
                if(listener != null){
                    listener.onError();
                }
            }

            @Override
            public void onAcknowledgeFailed(int code, String reason) {
                if(listener != null){
                    listener.onError();
                }
            }

            @Override
            public void onPurchaseAcknowledged(Purchase purchase) {
                // A null purchase is ignored without reporting an error.
                if(purchase == null){
                    return;
                }
                MyApplication.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            String originalJson = purchase.getOriginalJson();
                            if(!TextUtils.isEmpty(originalJson)){
                                OriginalData originalData = jsonParser.fromJson(originalJson, OriginalData.class);
                                // Sends the package name, the product id parsed from the purchase
                                // JSON, and the token. The result arrives in verifyListener.
                                SubscriptDataHelper.getInstance().submitPurchase(purchase.getPackageName(), originalData.getProductId(), purchase.getPurchaseToken());
                            }
                        }catch (Exception e){
                            Log.d("BlockedSubscriptHelper","run: "+e.getMessage());
                        }
                    }
                });
            }
        });

        // Receives the result of submitPurchase. Failure reports an error; success schedules a
        // fresh order query.
        verifyListener = new SubscriptDataHelper.ResultCallback() {
            @Override
            public void onFailure() {
                if(listener != null){
                    listener.onError();
                }
            }

            @Override
            public void onSuccess() {
                MyApplication.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Blocks an executor thread for three seconds, then queries the order
                            // again; that query's success rebuilds and delivers the plan list. If
                            // the thread is interrupted, the query is skipped.
                            Thread.sleep(3000l);
                            OrderQueryHelper.getInstance().queryOrder();
                        } catch (InterruptedException e) {
                            Log.d("BlockedSubscriptHelper","OnSubscriptVerifyListener run: "+e.getMessage());
                        }

                    }
                });
            }
        };

        // Its onSuccess is the only place where onPlansReady is called.
        subscriptionListener = new OrderQueryHelper.OrderQueryCallback() {
            @Override
            public void onFailure() {
                if(listener != null){
                    listener.onError();
                }
            }

            @Override
            public void onSuccess() {
                    // Without a listener, neither allSkus nor planLabel is rebuilt.
                    if(listener != null){
                        try{
                            // Cleared first so repeated order queries do not add the same SKUs
                            // twice.
                            allSkus.clear();
                            if(availableSkus != null && availableSkus.size() > 0){
                                // Uses the same ascending price order as above, applied here to
                                // availableSkus itself.
                                Collections.sort(availableSkus, new Comparator<SkuDetails>() {
                                    @Override
                                    public int compare(SkuDetails skuDetails, SkuDetails t1) {
                                        if(skuDetails.getPriceAmountMicros()>t1.getPriceAmountMicros()){
                                            return 1;
                                        }else if(skuDetails.getPriceAmountMicros()==t1.getPriceAmountMicros()){
                                            return 0;
                                        }else{
                                            return -1;
                                        }
                                    }
                                });
                                String orderInfo = AppPrefs.getSubOrderInfo();
                                if(!TextUtils.isEmpty(orderInfo)&&!orderInfo.equals("null")){

                                    GoogleOderInfo.DataBean dataBean = jsonParser.fromJson(orderInfo, GoogleOderInfo.DataBean.class);
                                    if(dataBean != null){
                                        String curProductId = dataBean.getSubscriptionId();
                                        for(int i=0;i<availableSkus.size();i++){
                                            SkuDetails skuDetails = availableSkus.get(i);
                                            OriginalData originalData = jsonParser.fromJson(skuDetails.getOriginalJson(), OriginalData.class);
                                            if(!curProductId.equals(originalData.getProductId())){
                                                allSkus.add(skuDetails);
                                            }else{
                                                String type = skuDetails.getSubscriptionPeriod();
                                                if(TextUtils.isEmpty(type)){
                                                    // An empty period returns from onSuccess, so
                                                    // onPlansReady is not called on this pass.
                                                    return;
                                                }
                                                //P1M：1个月
                                                // P3M：3个月
                                                //P1Y：1年
                                                switch (type){
                                                    case "P1M":
                                                        planLabel = String.format(BaseApplication.getContext().getResources().getString(R.string.one_month_plan),skuDetails.getPrice());
                                                        break;
                                                    case "P3M":
                                                        planLabel = String.format(BaseApplication.getContext().getResources().getString(R.string.three_month_plan),skuDetails.getPrice());
                                                        break;
                                                    case "P1Y":
                                                        planLabel = String.format(BaseApplication.getContext().getResources().getString(R.string.one_year_plan),skuDetails.getPrice());
                                                        break;
                                                }
                                            }
                                        }


                                    }else{
                                        allSkus.addAll(availableSkus);
                                    }

                                }else{
                                    allSkus.addAll(availableSkus);
                                }

                            }

                        }catch (Exception e){
                            Log.d("BlockedSubscriptHelper","onQuerySkuSuccess: "+e.getMessage());
                        }
                        // Also runs after a logged exception, passing whatever allSkus and
                        // planLabel hold at that point.
                        listener.onPlansReady(allSkus,planLabel);
                    }

            }
        };
        // Registers with singletons, so a later start on another BillingHelper replaces these
        // callbacks.
        SubscriptDataHelper.getInstance().setCallback(verifyListener);
        OrderQueryHelper.getInstance().setListener(subscriptionListener);
        billingManager.init();
        billingManager.connect();
    }

    /**
     * Clears only the singleton callbacks. billingManager and listener stay set, so billing events
     * still reach listener.
     */
    public void stop(){
        verifyListener = null;
        SubscriptDataHelper.getInstance().setCallback(null);
        subscriptionListener = null;
        OrderQueryHelper.getInstance().setListener(null);
    }

    public void setListener(SubscriptionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored before start has run or when target is null.
     */
    public void launchPurchase(Activity activity, SkuDetails target){
        if(billingManager != null && target != null){
            billingManager.launchBillingFlow(activity,target);
        }
    }

    /**
     * onPlansReady receives the plans other than the current one, together with the current plan's
     * label.
     */
    public interface SubscriptionListener {
        void onError();
        void onPlansReady(ArrayList<SkuDetails> allSkus, String currentPlan);
        void onSubscribed();
    }
}
