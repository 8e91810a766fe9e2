/*
 * Uploads two usage-statistics records, screen stay times and visit counts, to one remote
 * endpoint. reset zeroes both retry counters, then runs the stay-time upload (path 1) and the
 * clean-flow upload (path 2). Each upload reads one row from its database helper and skips it when
 * every time and count is zero. It then attaches the stored device identifier, creating and saving
 * one if the config file has none, and posts the fields as a form map. When building the data
 * fails, or the response code is not 1, the row is written back through update for a later run.
 * Both uploads share one request map and one Gson instance.
 */
package app.clean.helper;

import android.util.Log;

import app.util.ConfigPaths;
import app.util.DeviceInfoUtils;
import app.util.HashUtils;
import app.util.HttpPoster;
import app.util.PrefsMapStore;

import com.google.gson.Gson;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.db.ActivityLengthOfStay;
import com.gardevex.clean.db.CleanPathOfStay;
import com.gardevex.clean.db.CleanTimeStayDbHelper;
import com.gardevex.clean.db.TimeStayDbHelper;
import com.gardevex.clean.javabean.StayTimeData;
import com.gardevex.clean.javabean.UploadResult;

import java.util.HashMap;
import java.util.Map;

public class UploadStayTimeHelper {
    private UploadStayTimeHelper() {
    }

    public static UploadStayTimeHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private final static UploadStayTimeHelper INSTANCE = new UploadStayTimeHelper();
    }

    /**
     * Shared by both uploads; each clears it before filling it, and reset is synchronized so two
     * reset calls do not fill it at the same time.
     */
    Map<String, String> uploadData;
    Gson jsonHelper = new Gson();

    /**
     * Returns an empty string on any exception; callers then treat the identifier as missing and
     * skip the upload.
     */
    private String getAndroidUniqueness() {
        try {
            return HashUtils.computeMd5(DeviceInfoUtils.getImei(BaseApplication.getContext()) + DeviceInfoUtils.getSerialNumber() + DeviceInfoUtils.getManufacturer());
        } catch (Exception e) {
            Log.d("UpLoadStayTimeHelper", "getAndroidUniqueness: " + e.getMessage());
        }
        return "";
    }

    /**
     * Separate counters, so retries of one upload do not use up the other's budget.
     */
    int stayRetryCount = 0;
    int cleanRetryCount = 0;

    /**
     * Zeroing the counters here gives each call a fresh retry budget. uploadStayTime handles its
     * own exceptions, so uploadCleanTime still runs after it fails.
     */
    public synchronized void reset() {
        try {
            stayRetryCount = 0;
            cleanRetryCount = 0;

            uploadStayTime();
            uploadCleanTime();
        } catch (Exception e) {
            Log.d("UpLoadStayTimeHelper", "UpLoadStayTimeHelper run: " + e.getMessage());
        }
    }

    private void uploadStayTime() {
        // Declared outside the try so the outer catch can put the row back.
        ActivityLengthOfStay unsent = null;
        try {

            if (uploadData == null) {
                uploadData = new HashMap<>();
            }
            uploadData.clear();

            // The database helper is initialized before every query, so this does not depend on
            // setup done elsewhere.
            TimeStayDbHelper.getInstance().initDatabase(BaseApplication.getContext());//数据库实例化操作

            final ActivityLengthOfStay activityLengthOfStay = TimeStayDbHelper.getInstance().query();
            unsent = activityLengthOfStay;

            if (activityLengthOfStay == null) {
                return;
            }

            // All sixteen fields, seven times and nine counts, at zero means nothing was recorded,
            // and no request is sent.
            if (activityLengthOfStay.getHome_time() == 0
                    && activityLengthOfStay.getSpeed_time() == 0
                    && activityLengthOfStay.getCpu_cool_time() == 0
                    && activityLengthOfStay.getClean_time() == 0
                    && activityLengthOfStay.getSecurity_time() == 0
                    && activityLengthOfStay.getMore_time() == 0
                    && activityLengthOfStay.getBattery_time() == 0
                    && activityLengthOfStay.getHome_count() == 0
                    && activityLengthOfStay.getSpeed_count() == 0
                    && activityLengthOfStay.getCpu_cool_count() == 0
                    && activityLengthOfStay.getClean_count() == 0
                    && activityLengthOfStay.getSecurity_count() == 0
                    && activityLengthOfStay.getMore_count() == 0
                    && activityLengthOfStay.getBattery_count() == 0
                    && activityLengthOfStay.getClean_back_count() == 0
                    && activityLengthOfStay.getClean_completed_count() == 0) {
                return;
            }

            // A failure while reading the identifier or building the map restores the row and
            // returns without retrying, unlike failures in the send below.
            try {
                Map<String, String> dataMap = PrefsMapStore.readConfigFile(ConfigPaths.configFile);

                String uniqueness = "";
                // A stored identifier is used as it is; if it is empty, the check below ends the
                // upload.
                if (dataMap.containsKey("IMEI")) {
                    uniqueness = dataMap.get("IMEI");
                } else {
                    dataMap.clear();

                    // Computed only when the file has no entry, and saved only if non-empty, so an
                    // empty result is computed again next time.
                    uniqueness = getAndroidUniqueness();
                    if (uniqueness != null && !uniqueness.isEmpty()) {
                        dataMap.put("IMEI", uniqueness);
                        PrefsMapStore.writeConfigFile(dataMap, ConfigPaths.configFile, BaseApplication.getContext());
                    }
                }

                // Without an identifier, nothing is posted.
                if (uniqueness == null || uniqueness.isEmpty() || uniqueness.equals("")) return;

                StayTimeData stayTimeData = new StayTimeData();
                // Field mapping: cpu_cool values go to hypothermia, security values to scan, and
                // the clean back and completed counts to back_count and completed_count. Times are
                // sent as strings, while counts go through the count setters unchanged.
                stayTimeData.setApp(BaseApplication.getContext().getResources().getString(R.string.app_upload_name))
                        .setUniqueness(uniqueness)
                        .setHome(String.valueOf(activityLengthOfStay.getHome_time()))
                        .setSpeed(String.valueOf(activityLengthOfStay.getSpeed_time()))
                        .setClean(String.valueOf(activityLengthOfStay.getClean_time()))
                        .setHypothermia(String.valueOf(activityLengthOfStay.getCpu_cool_time()))
                        .setScan(String.valueOf(activityLengthOfStay.getSecurity_time()))
                        .setMore(String.valueOf(activityLengthOfStay.getMore_time()))
                        .setBattery(String.valueOf(activityLengthOfStay.getBattery_time()))
                        .setHome_count(activityLengthOfStay.getHome_count())
                        .setSpeed_count(activityLengthOfStay.getSpeed_count())
                        .setClean_count(activityLengthOfStay.getClean_count())
                        .setHypothermia_count(activityLengthOfStay.getCpu_cool_count())
                        .setScan_count(activityLengthOfStay.getSecurity_count())
                        .setMore_count(activityLengthOfStay.getMore_count())
                        .setBattery_count(activityLengthOfStay.getBattery_count())
                        .setBack_count(activityLengthOfStay.getClean_back_count())
                        .setCompleted_count(activityLengthOfStay.getClean_completed_count());

                Map<String, String> map = stayTimeData.getMapData();
                if (map != null && map.size() > 0) {
                    uploadData.putAll(map);
                }

                // Path 1 marks the stay-time record; uploadCleanTime posts path 2 to the same URL
                // with the same field set.
                uploadData.put("path", String.valueOf(1));

            } catch (Exception e) {
                TimeStayDbHelper.getInstance().update(activityLengthOfStay);
                return;
            }

            HttpPoster.getInstance().sendPostRequest("POST", "https://api.cleaner.example/api/index/remain", uploadData, new HttpPoster.ResponseCallback() {
                @Override
                public void onResponse(String result) {
                    // Only a parsed body decides the outcome. Code 1 means accepted; any other
                    // code writes the row back for the next reset. Both branches zero the counter.
                    UploadResult uploadResult = jsonHelper.fromJson(result, UploadResult.class);
                    if (uploadResult != null) {
                        if (uploadResult.getCode() == 1) {
                            stayRetryCount = 0;
                        } else {
                            stayRetryCount = 0;
                            TimeStayDbHelper.getInstance().update(activityLengthOfStay);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.d("UpLoadStayTimeHelper", "upLoadStayTimeData: " + e.getMessage());
            // query() has emptied the table: the unsent values go back so the retry sends them.
            if (unsent != null) TimeStayDbHelper.getInstance().update(unsent);
            // With the counter at 0 and the test <= 3, the count goes 1 through 4: up to four
            // retries after the first attempt.
            if (stayRetryCount <= 3) {
                stayRetryCount++;
                uploadStayTime();
                Log.d("UpLoadStayTimeHelper", "requestUrl: 网络不好重新请求一次");
            }
        }
    }

    /**
     * Same steps as uploadStayTime, applied to the clean-path table and tagged with path 2.
     */
    private void uploadCleanTime() {
        CleanPathOfStay unsent = null;
        try {
            if (uploadData == null) {
                uploadData = new HashMap<>();
            }
            uploadData.clear();

            // Initialized before every query, as for the stay-time table.
            CleanTimeStayDbHelper.getInstance().initDatabase(BaseApplication.getContext());

            final CleanPathOfStay cleanPathOfStay = CleanTimeStayDbHelper.getInstance().query();
            // Kept outside the try so the outer catch can write the row back before retrying.
            unsent = cleanPathOfStay;

            if (cleanPathOfStay == null) {
                return;
            }

            // Same sixteen-field all-zero test as the stay-time row: an empty record is not sent.
            if (cleanPathOfStay.getHome_time() == 0
                    && cleanPathOfStay.getSpeed_time() == 0
                    && cleanPathOfStay.getCpu_cool_time() == 0
                    && cleanPathOfStay.getClean_time() == 0
                    && cleanPathOfStay.getSecurity_time() == 0
                    && cleanPathOfStay.getMore_time() == 0
                    && cleanPathOfStay.getBattery_time() == 0
                    && cleanPathOfStay.getHome_count() == 0
                    && cleanPathOfStay.getSpeed_count() == 0
                    && cleanPathOfStay.getCpu_cool_count() == 0
                    && cleanPathOfStay.getClean_count() == 0
                    && cleanPathOfStay.getSecurity_count() == 0
                    && cleanPathOfStay.getMore_count() == 0
                    && cleanPathOfStay.getBattery_count() == 0
                    && cleanPathOfStay.getClean_back_count() == 0
                    && cleanPathOfStay.getClean_completed_count() == 0) {
                return;
            }

            try {
                Map<String, String> dataMap = PrefsMapStore.readConfigFile(ConfigPaths.configFile);

                String uniqueness = "";
                // Shares the stored identifier with the stay-time upload; whichever runs first on
                // a fresh install writes it.
                if (dataMap.containsKey("IMEI")) {
                    uniqueness = dataMap.get("IMEI");
                } else {
                    dataMap.clear();

                    uniqueness = getAndroidUniqueness();
                    if (uniqueness != null && !uniqueness.isEmpty()) {
                        dataMap.put("IMEI", uniqueness);
                        PrefsMapStore.writeConfigFile(dataMap, ConfigPaths.configFile, BaseApplication.getContext());
                    }
                }

                if (uniqueness == null || uniqueness.isEmpty() || uniqueness.equals("")) return;

                StayTimeData stayTimeData = new StayTimeData();
                stayTimeData.setApp(BaseApplication.getContext().getResources().getString(R.string.app_upload_name))
                        .setUniqueness(uniqueness)
                        .setHome(String.valueOf(cleanPathOfStay.getHome_time()))
                        .setSpeed(String.valueOf(cleanPathOfStay.getSpeed_time()))
                        .setClean(String.valueOf(cleanPathOfStay.getClean_time()))
                        .setHypothermia(String.valueOf(cleanPathOfStay.getCpu_cool_time()))
                        .setScan(String.valueOf(cleanPathOfStay.getSecurity_time()))
                        .setMore(String.valueOf(cleanPathOfStay.getMore_time()))
                        .setBattery(String.valueOf(cleanPathOfStay.getBattery_time()))
                        .setHome_count(cleanPathOfStay.getHome_count())
                        .setSpeed_count(cleanPathOfStay.getSpeed_count())
                        .setClean_count(cleanPathOfStay.getClean_count())
                        .setHypothermia_count(cleanPathOfStay.getCpu_cool_count())
                        .setScan_count(cleanPathOfStay.getSecurity_count())
                        .setMore_count(cleanPathOfStay.getMore_count())
                        .setBattery_count(cleanPathOfStay.getBattery_count())
                        .setBack_count(cleanPathOfStay.getClean_back_count())
                        .setCompleted_count(cleanPathOfStay.getClean_completed_count());


                Map<String, String> map = stayTimeData.getMapData();
                if (map != null && map.size() > 0) {
                    uploadData.putAll(map);
                }

                // Path 2 tells the endpoint this is the clean-flow record rather than the
                // stay-time one.
                uploadData.put("path", String.valueOf(2));

            } catch (Exception e) {
                // A failure while preparing the data restores the row and returns; no retry
                // follows.
                CleanTimeStayDbHelper.getInstance().update(cleanPathOfStay);
                return;
            }

            HttpPoster.getInstance().sendPostRequest("POST", "https://api.cleaner.example/api/index/remain", uploadData, new HttpPoster.ResponseCallback() {
                @Override
                public void onResponse(String result) {
                    UploadResult uploadResult = jsonHelper.fromJson(result, UploadResult.class);
                    if (uploadResult != null) {
                        // Code 1 means the server accepted the row; any other parsed code puts the
                        // row back through update.
                        if (uploadResult.getCode() == 1) {
                            cleanRetryCount = 0;
                        } else {
                            cleanRetryCount = 0;
                            CleanTimeStayDbHelper.getInstance().update(cleanPathOfStay);
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (unsent != null) CleanTimeStayDbHelper.getInstance().update(unsent);
            // Same bound as the stay-time upload: up to four retries after the first attempt, five
            // in all.
            if (cleanRetryCount <= 3) {
                cleanRetryCount++;
                uploadCleanTime();
            }
        }
    }
}
