/*
 * Uploads an in-app subscription purchase together with a stable device identifier.
 * submitPurchase() reads a local config map, stores an MD5-derived identifier under "IMEI" the
 * first time, builds a PurchaseData and passes it to sendPurchase(), which moves the upload onto
 * the application's executor. uploadData() copies the purchase fields into a reused params map and
 * posts them through HttpPoster. It reports onSuccess() only when the parsed UploadResult has code
 * 1, and every other outcome it handles ends in onFailure(). The class is used as a singleton, so
 * the callback, the params map and the retry counter are shared by every submission.
 */
package app.clean.helper;

import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.javabean.DeviceInfo;
import com.gardevex.clean.javabean.PurchaseData;
import com.gardevex.clean.javabean.UploadResult;

import app.util.ConfigPaths;
import app.util.DeviceInfoUtils;
import app.util.HashUtils;
import app.util.HttpPoster;
import app.util.PrefsMapStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备订阅数据上传
 */
public class SubscriptDataHelper {
    public Gson gson;
    /**
     * Reset to 0 by sendPurchase() before each upload and counted up by uploadData() each time
     * posting throws.
     */
    public int retryCount = 0;// 重试次数，上传请求出错时重试，超过上限后不再重试
    public String url;
    /**
     * Reused across uploads and cleared at the start of each one.
     */
    public Map<String, String> params;
    public ResultCallback callback;

    public SubscriptDataHelper(){
        gson = new Gson();
        url = "https://api.subscriptions.example/api/index/subscriptions_get";
    }

    /**
     * The JVM initialises the nested class on first access, so the instance is created lazily and
     * only once.
     */
    public static class SingletonHolder {
        public static final SubscriptDataHelper instance = new SubscriptDataHelper();

        public static SubscriptDataHelper getInstance() {
            return instance;
        }
    }

    public static SubscriptDataHelper getInstance() {
        return SubscriptDataHelper.SingletonHolder.getInstance();
    }

    /**
     * 获取设备信息
     */
    public final DeviceInfo getDeviceInfo(){
        DeviceInfo deviceInfo = new DeviceInfo();

        try {
            String blueToothAddress = DeviceInfoUtils.getBluetoothAddress(BaseApplication.getContext());//蓝牙地址
            String iMSI = DeviceInfoUtils.getImsi();
            String manufacturer = DeviceInfoUtils.getManufacturer();// 生产商
            String android = DeviceInfoUtils.getAndroidVersion();// 安卓版本
            // Kept only when getPackageInfo returns null; otherwise the field is filled with the
            // app's versionName.
            String model_number = "0.00";
            PackageInfo packageInfo = MyApplication.getInstance().getPackageManager().getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
            if(packageInfo!=null){
                model_number = packageInfo.versionName;
            }

            int sdkVersion = DeviceInfoUtils.getSdkVersion();// SDK 版本

            // 蓝牙地址、imsi码和生产商一起作为每个设备的唯一标识
            if(blueToothAddress==null || blueToothAddress.isEmpty()){
                blueToothAddress = "";
            }

            if(iMSI==null || iMSI.isEmpty()){
                iMSI = "";
            }

            if(manufacturer==null || manufacturer.isEmpty()){
                manufacturer = "";
            }

            deviceInfo.setAndroid(android);
            deviceInfo.setAndroid_sdk(String.valueOf(sdkVersion));
            deviceInfo.setModel_number(model_number);
            deviceInfo.setApp(BaseApplication.getContext().getResources().getString(R.string.app_upload_name));
            deviceInfo.setManufacturer(manufacturer);
            // The identifier is the MD5 hash of the Bluetooth address, IMSI and manufacturer,
            // concatenated in that order.
            deviceInfo.setUniqueness(HashUtils.computeMd5(blueToothAddress+iMSI+manufacturer));
        }catch (Exception e){
            Log.d("SubscriptDataHelper","MainActivity getAndroidDeviceInfo: "+e.getMessage());
            // The partly filled object is still returned after this failure report, and
            // submitPurchase carries on with it.
            if(callback!=null){
                callback.onFailure();
            }
        }

        return deviceInfo;
    }

    /**
     * 获取内购信息并提交
     */
    public void submitPurchase(String packageName,String subscriptionId,String token){
        try {
            // 读取本地配置
            Map<String,String> configData = PrefsMapStore.readConfigFile(ConfigPaths.configFile);
            DeviceInfo deviceInfo = getDeviceInfo();

            // Only the first submission writes the file: the whole map is cleared and replaced by
            // the single "IMEI" entry, and later submissions reuse that stored value even if the
            // computed hash changes.
            if(!configData.containsKey("IMEI")){
                // 本地写入IMEI
                configData.clear();
                configData.put("IMEI",deviceInfo.getUniqueness());
                PrefsMapStore.writeConfigFile(configData,ConfigPaths.configFile,BaseApplication.getContext());
            }

            // The value sent is the stored one, which can differ from this call's
            // deviceInfo.getUniqueness().
            String imei = configData.get("IMEI");

            PurchaseData purchaseData = new PurchaseData();
            purchaseData.setAppName(BaseApplication.getContext().getResources().getString(R.string.app_upload_name)).setUniqueness(imei).setPackageName(packageName).setSubscriptionId(subscriptionId).setToken(token);

            sendPurchase(purchaseData);
        }catch (Exception e){
            Log.d("SubscriptDataHelper","requestDeviceInfo: "+e.getMessage());
            if(callback!=null){
                callback.onFailure();
            }
        }
    }

    /**
     * 发送购买信息
     */
    public final void sendPurchase(PurchaseData data){
        // Runs the upload off the calling thread; exceptions thrown inside run() are reported
        // through the callback.
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each new purchase starts its retry budget from zero.
                    retryCount = 0;// 设置重试次数为0
                    uploadData(gson,data,url);
                }catch (Exception e){
                    Log.d("SubscriptDataHelper", "run: request network" + e.getMessage());
                    if(callback!=null){
                        callback.onFailure();
                    }
                }
            }
        });
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 上传资料，请求出错时重试
     */
    public final void uploadData(final Gson gson, final PurchaseData data, final String url){
        try {
            if(params==null){
                params = new HashMap<>();
            }

            params.clear();
            Map<String, String> mapData = data.getMapData();
            // A null or empty map leaves params empty, and the request is still sent.
            if(mapData!=null && mapData.size()>0){
                params.putAll(mapData);
            }

            // 提交订阅数据
            HttpPoster.getInstance().sendPostRequest("POST", url, params, new HttpPoster.ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    try {
                        UploadResult uploadResult = gson.fromJson(response,UploadResult.class);
                        // Only code 1 counts as success; a null parse result, any other code or a
                        // parsing exception reports failure, with no retry.
                        if(uploadResult!=null && uploadResult.getCode()==1){
                            retryCount = 0;// 重置重试次数

                            if(callback!=null){
                                // 上传成功
                                callback.onSuccess();
                            }
                        }else {
                            if(callback!=null){
                                // 上传失败
                                callback.onFailure();
                            }
                        }
                    }catch (Exception e){
                        if(callback!=null){
                            // 上传失败
                            callback.onFailure();
                        }
                    }
                }
            });
        }catch (Exception e){
            // The retry branch runs only when building params or sendPostRequest throws; starting
            // from 0 it allows four immediate recursive retries, five attempts in all, before
            // onFailure().
            if(retryCount <= 3){
                retryCount ++;
                uploadData(gson,data,url);
            }else {
                // 上传失败
                if(callback!=null){
                    // 上传失败
                    callback.onFailure();
                }
            }
        }
    }

    /**
     * Set through setCallback(); every success and failure report goes to whichever callback is
     * set at that moment.
     */
    public interface ResultCallback{
        void onSuccess();
        void onFailure();
    }
}
