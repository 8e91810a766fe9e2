/*
 * Sends a one-time device registration to a remote endpoint. It builds a DeviceInfo from the
 * Android version, SDK level, the app's version name, the manufacturer, and an MD5 of IMEI, serial
 * and manufacturer. It swaps in an identifier already saved in the config file, or saves the new
 * one, and posts the fields as a form map on the application's executor. A response code of 1 sets
 * the AppPrefs request flag, after which every later call returns early. The class is a lazily
 * created singleton.
 */
package app.clean.helper;

import android.content.pm.PackageInfo;
import android.util.Log;

import app.util.AppPrefs;
import app.util.ConfigPaths;
import app.util.DeviceInfoUtils;
import app.util.HashUtils;
import app.util.HttpPoster;
import app.util.PrefsMapStore;

import com.google.gson.Gson;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.javabean.DeviceInfo;
import com.gardevex.clean.javabean.UploadResult;

import java.util.HashMap;
import java.util.Map;

public class UploadDeviceInfoHelper {

    /**
     * Holder idiom: InstanceHolder is initialized on the first getInstance call, and JVM class
     * initialization creates the single instance exactly once, even across threads.
     */
    private UploadDeviceInfoHelper() {
    }

    public static UploadDeviceInfoHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private final static UploadDeviceInfoHelper INSTANCE = new UploadDeviceInfoHelper();
    }

    /**
     * Reused by every send and cleared at the start of each one.
     */
    Map<String, String> uploadData;
    Gson jsonHelper = new Gson();

    /**
     * Always returns a DeviceInfo. All setters run at the end, so an exception earlier, for
     * example from getPackageInfo, returns one with no fields set.
     */
    private DeviceInfo getAndroidDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        try {

            String imei = DeviceInfoUtils.getImei(BaseApplication.getContext());
            String serialNumber = DeviceInfoUtils.getSerialNumber();
            String manufacture = DeviceInfoUtils.getManufacturer();
            String androidVersion = DeviceInfoUtils.getAndroidVersion();

            PackageInfo packageInfo = MyApplication.getInstance().getPackageManager().getPackageInfo(MyApplication.getInstance().getPackageName(), 0);

            // Used only when getPackageInfo returns null; a thrown NameNotFoundException goes to
            // the catch instead.
            String versionName = "0.00";
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }

            int androidSdk = DeviceInfoUtils.getSdkVersion();

            // Null parts become empty strings; otherwise Java concatenation would put the text
            // "null" into the hash input.
            if (imei == null || imei.isEmpty()) {
                imei = "";
            }

            if (serialNumber == null || serialNumber.isEmpty()) {
                serialNumber = "";
            }

            if (manufacture == null || manufacture.isEmpty()) {
                manufacture = "";
            }

            deviceInfo.setAndroid(androidVersion);
            deviceInfo.setAndroid_sdk(String.valueOf(androidSdk));
            // The app's version name is what fills the model-number field.
            deviceInfo.setModel_number(versionName);
            deviceInfo.setApp(BaseApplication.getContext().getResources().getString(R.string.app_upload_name));
            deviceInfo.setManufacturer(manufacture);
            deviceInfo.setUniqueness(HashUtils.computeMd5(imei + serialNumber + manufacture));
        } catch (Exception e) {
            Log.d("UpLoadDataHelper", "MainActivity getAndroidDeviceInfo: " + e.getMessage());
        }

        return deviceInfo;
    }

    /**
     * 请求手机信息
     */
    public void requestDeviceInfo() {

        try {
            // Returns early once a registration has been accepted.
            if (AppPrefs.isRequest()) {
                return;
            }

            Map<String, String> dataMap = PrefsMapStore.readConfigFile(ConfigPaths.configFile);

            DeviceInfo deviceInfo = getAndroidDeviceInfo();

            // Reuse the stored identifier, or store the freshly computed one
            if (dataMap.containsKey("IMEI")) {
                String imei = dataMap.get("IMEI");
                // A stored but empty identifier keeps the freshly computed hash, and the file is
                // not rewritten.
                if (imei != null && !imei.isEmpty()) {
                    deviceInfo.setUniqueness(dataMap.get("IMEI"));
                }
            } else {
                // The map written back holds only this one key.
                dataMap.clear();
                dataMap.put("IMEI", deviceInfo.getUniqueness());
                PrefsMapStore.writeConfigFile(dataMap, ConfigPaths.configFile, BaseApplication.getContext());
            }

            uploadDeviceInfo(deviceInfo);

        } catch (Exception e) {
            Log.d("UpLoadDataHelper", "requestDeviceInfo: " + e.getMessage());
        }

    }

    private void uploadDeviceInfo(final DeviceInfo deviceInfo) {
        // The network work runs on the application's executor rather than the caller's thread; the
        // flag is checked again there because an earlier queued upload may have succeeded in the
        // meantime.
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!AppPrefs.isRequest()) {
                        // The counter is a shared field, so each upload starts its retry budget
                        // from zero.
                        retryCount = 0;
                        sendWithRetry(jsonHelper, deviceInfo, cellphoneUrl);
                    }
                } catch (Exception e) {
                    Log.d("UpLoadDataHelper", "run: request network" + e.getMessage());
                }
            }
        });
    }

    int retryCount = 0;
    String cellphoneUrl = "https://api.cleaner.example/api/index/cellphone";

    /**
     * Retries happen only when building or sending the request throws. A response whose code is
     * not 1 leaves the flag unset, so the next requestDeviceInfo call sends again.
     */
    private void sendWithRetry(final Gson jsonHelper, final DeviceInfo deviceInfo, final String cellphoneUrl) {
        try {
            if (uploadData == null) {
                uploadData = new HashMap<String, String>();
            }
            uploadData.clear();

            jsonHelper.toJson(deviceInfo);

            Map<String, String> map = deviceInfo.getMapData();
            if (map != null && map.size() > 0) {
                uploadData.putAll(deviceInfo.getMapData());
            }
            // Every registration reports a visit count of 1.
            uploadData.put("visit_times", "1");

            HttpPoster.getInstance().sendPostRequest("POST", cellphoneUrl, uploadData, new HttpPoster.ResponseCallback() {
                @Override
                public void onResponse(String result) {
                    try {
                        // A body that Gson cannot parse throws here and is only logged.
                        UploadResult uploadResult = jsonHelper.fromJson(result, UploadResult.class);
                        if (uploadResult != null) {
                            if (uploadResult.getCode() == 1) {
                                AppPrefs.setRequest(true);
                                retryCount = 0;
                            }

                        }
                    } catch (Exception e) {
                        Log.d("UpLoadDataHelper", "UpLoadDataHelper try onResponse: " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // The counter starts at 0 and is tested with <= 3, so it climbs 1, 2, 3, 4: up to four
            // retries follow the first attempt, five sends in all.
            if (retryCount <= 3) {
                retryCount++;
                sendWithRetry(jsonHelper, deviceInfo, cellphoneUrl);
            }
        }
    }
}
