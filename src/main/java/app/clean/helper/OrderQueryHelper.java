/*
 * Checks the app's subscription state with a remote server and stores the result in preferences.
 * queryOrder reads or creates a stored device hash, builds the request parameters and hands them
 * to requestOrderAsync. requestOrderAsync runs postOrderQuery on the application executor with the
 * retry counter reset. postOrderQuery posts the parameters to demandUrl and, from the reply, sets
 * the VIP flag and the saved order info before telling the registered listener. One shared
 * instance holds the listener, the retry counter and the parameter map for every call.
 */
package app.clean.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.javabean.DeviceInfo;
import com.gardevex.clean.javabean.GoogleOderInfo;
import com.gardevex.clean.javabean.RequestOrderParams;

import app.util.AppPrefs;
import app.util.ConfigPaths;
import app.util.DeviceInfoUtils;
import app.util.HashUtils;
import app.util.HttpPoster;
import app.util.PrefsMapStore;

import java.util.HashMap;
import java.util.Map;

public class OrderQueryHelper {

    /**
     * Receives the outcome of a query. onSuccess comes only after a reply with code 1 has been
     * stored. onFailure comes for any other code, an unparsable body, a failed device lookup, an
     * exception in queryOrder, or retries that have run out.
     */
    public interface OrderQueryCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Holder idiom: the JVM creates the instance when the holder class is first initialized, once
     * and under the class-initialization lock, so concurrent first calls get the same object.
     */
    public static class InstanceHolder {
        public static final OrderQueryHelper instance = new OrderQueryHelper();

        public static OrderQueryHelper getInstance() {
            return instance;
        }
    }

    public Gson gson = new Gson();
    public String demandUrl = "https://www.cleaner-api.example/api/index/demand";
    /**
     * Counts resends after a synchronous failure in postOrderQuery. It goes back to 0 at the start
     * of each async request and after a reply with code 1.
     */
    public int retryCount = 0;
    public OrderQueryCallback listener;
    /**
     * Created on first use and then reused for every request, being cleared and refilled on each
     * post.
     */
    public Map<String, String> requestParams;

    public static OrderQueryHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Collects the device information; its uniqueness is a hash of the device identifiers.
     */
    public final DeviceInfo buildDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        try {
            String imei = DeviceInfoUtils.getImei(BaseApplication.getContext());
            String serial = DeviceInfoUtils.getSerialNumber();
            String androidid = DeviceInfoUtils.getAndroidId();
            String android = DeviceInfoUtils.getAndroidVersion();
            PackageManager manager = MyApplication.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
            // The model number field gets the app's version name, or "0.00" when no package info
            // comes back.
            String model = "0.00";
            if (info != null) {
                model = info.versionName;
            }
            int sdk = DeviceInfoUtils.getSdkVersion();
            // Null identifiers become empty strings; otherwise Java string concatenation below
            // would insert the text "null" into the hashed source.
            if (null == imei || imei.isEmpty()) {
                imei = "";
            }
            if (null == serial || serial.isEmpty()) {
                serial = "";
            }
            if (null == androidid || androidid.isEmpty()) {
                androidid = "";
            }
            deviceInfo.setAndroid(android);
            deviceInfo.setAndroid_sdk(String.valueOf(sdk));
            deviceInfo.setModel_number(model);
            deviceInfo.setApp(BaseApplication.getContext().getResources().getString(R.string.app_upload_name));
            deviceInfo.setManufacturer(androidid);
            // Joins the identifiers in a fixed order (IMEI, serial, Android ID), so the same reads
            // always give the same hash.
            String md5Source = imei + serial + androidid;

            String md5Result = HashUtils.computeMd5(md5Source);
            deviceInfo.setUniqueness(md5Result);
        } catch (Exception e) {
            // The listener hears onFailure, but the object is still returned with only the fields
            // set before the exception, possibly without a uniqueness value.
            Log.d("OrderQueryHelper", "MainActivity getAndroidDeviceInfo: " + e.getMessage());
            if (listener != null) {
                listener.onFailure();
            }
        }
        return deviceInfo;
    }

    /**
     * Sends one query and turns the reply into preferences. Only exceptions thrown while filling
     * the map or sending reach the outer catch and cause a resend with the same arguments. Errors
     * in the reply go straight to onFailure.
     */
    public final void postOrderQuery(final Gson gson, final RequestOrderParams params, final String url) {
        try {
            if (requestParams == null) {
                requestParams = new HashMap<>();
            }
            requestParams.clear();
            Map<String, String> tmp = params.getMapData();
            if (tmp != null && tmp.size() > 0) {
                requestParams.putAll(tmp);
            }
           HttpPoster.getInstance().sendPostRequest("POST", url, requestParams, new HttpPoster.ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    try {
                        GoogleOderInfo googleOderInfo = gson.fromJson(response, GoogleOderInfo.class);
                        // Only code 1 counts as success; a null parse result or any other code is
                        // a failure.
                        if (googleOderInfo != null && googleOderInfo.getCode() == 1) {
                            retryCount = 0;
                            GoogleOderInfo.DataBean dataBean = googleOderInfo.getData();
                            if (dataBean != null) {
                                // The order data is saved first and is cleared again below unless
                                // it shows an active, renewing subscription.
                                AppPrefs.setSubOrderInfo(gson.toJson(dataBean));
                                // VIP needs payment state exactly "1" and an auto-renewing value
                                // that Boolean.parseBoolean reads as true, which is only "true" in
                                // any letter case. For example, "1" with "TRUE" gives VIP, but "1"
                                // with "yes" does not.
                                if (dataBean.getPaymentState() != null && dataBean.getAutoRenewing() != null && dataBean.getPaymentState().equals("1") && Boolean.parseBoolean(dataBean.getAutoRenewing())) {
                                    AppPrefs.setVip(true);
                                } else {
                                    AppPrefs.setVip(false);
                                    AppPrefs.setSubOrderInfo("");
                                }
                            } else {
                                AppPrefs.setSubOrderInfo("");
                                AppPrefs.setVip(false);
                            }
                            // Success means only that the query completed; the user may just have
                            // been set to non-VIP.
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    } catch (Exception ex) {
                        // A body that cannot be parsed is reported as a failure.
                        Log.d("OrderQueryHelper", "OrderQueryHelper try onResponse: " + ex.getMessage());
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                }
           });
        } catch (Exception e) {
            // Retry a few times before giving up
            if (retryCount <= 3) {
                // With the check at 3 or below, up to four recursive retries follow the first
                // try, five tries in all.
                retryCount++;
                postOrderQuery(gson, params, url);
            } else if (listener != null) {
                // Reported once, when the last retry has failed too.
                listener.onFailure();
            }
        }
    }

    /**
     * Keeps the first device hash under "IMEI", so later queries send that stored value even if
     * the identifiers change, then starts the async request.
     */
    public void queryOrder() {
        try {
            Map<String, String> configs = PrefsMapStore.readConfigFile(ConfigPaths.configFile);
            DeviceInfo info = buildDeviceInfo();
            if (!configs.containsKey("IMEI")) {
                // When the key is missing, every other key is dropped before the hash is written.
                // For example, a config holding only "A" ends up holding only "IMEI".
                configs.clear();
                configs.put("IMEI", info.getUniqueness());
                PrefsMapStore.writeConfigFile(configs, ConfigPaths.configFile, BaseApplication.getContext());
            }
            String imei = configs.get("IMEI");
            RequestOrderParams params = new RequestOrderParams();
            params.setApp(BaseApplication.getContext().getResources().getString(R.string.app_upload_name)).setUniqueness(imei);
            requestOrderAsync(params);
        } catch (Exception ex) {
            Log.d("OrderQueryHelper", "requestQueryOrder: " + ex.getMessage());
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    /**
     * Runs on the application executor so the network call leaves the caller's thread. The counter
     * is reset there, so each new request gets the full set of retries.
     */
    public final void requestOrderAsync(final RequestOrderParams params) {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    retryCount = 0;
                    postOrderQuery(gson, params, demandUrl);
                } catch (Exception ex) {
                    Log.d("OrderQueryHelper", "run: request network" + ex.getMessage());
                }
            }
        });

    }

    public void setListener(OrderQueryCallback listener) {
        this.listener = listener;
    }
}
