/*
 * Sends a usage-time record to a remote endpoint through HttpPoster, keyed by a device id read
 * from the config file. A holder class supplies the single instance; upload resets the retry
 * count, and postUploadData rebuilds the shared parameter map on every attempt.
 */
package app.clean.helper;

import android.util.Log;

import com.google.gson.Gson;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.javabean.UploadResult;

import java.util.HashMap;
import java.util.Map;

import app.util.ConfigPaths;
import app.util.HttpPoster;
import app.util.PrefsMapStore;

public class UploadUsingTimeHelper {
    private Map<String, String> params;
    private Gson gson = new Gson();
    private int retryCount = 0;

    /**
     * The JVM initializes the holder class on first use, so the instance is created lazily and
     * only once.
     */
    private static class InstanceHolder {
        private final static UploadUsingTimeHelper instance = new UploadUsingTimeHelper();

        public static UploadUsingTimeHelper getInstance() {
            return instance;
        }
    }

    private UploadUsingTimeHelper() {
    }

    public static UploadUsingTimeHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    public void upload(long time) {
        try {
            // Resetting here gives each upload its own retry budget.
            retryCount = 0;
            postUploadData(time);
        } catch (Exception e) {
            Log.d("UpLoadUsingTimeHelper", "UpLoadUsingTimeHelper run: " + e.getMessage());
        }
    }

    private void postUploadData(long time) {
        try {
            if (params == null) {
                params = new HashMap<>();
            }
            params.clear();

            Map<String, String> map = PrefsMapStore.readConfigFile(ConfigPaths.configFile);
            // Without an "IMEI" entry nothing is sent and no retry follows.
            if (!map.containsKey("IMEI")) {
                return;
            }
            String uniqueness = map.get("IMEI");
            params.put("uniqueness", uniqueness);

            String app = BaseApplication.getContext().getResources().getString(R.string.app_upload_name);
            params.put("app", app);

            // The time is sent in whole seconds, truncated, e.g. 1,500,999 gives 1500.
            int accessTime = (int) (time / 1000);
            params.put("access_time", String.valueOf(accessTime));

            HttpPoster.getInstance().sendPostRequest("POST", "https://api.example/api/index/participation", params, new HttpPoster.ResponseCallback() {
                @Override
                public void onResponse(String body) {
                    UploadResult result = gson.fromJson(body, UploadResult.class);
                    if (result != null) {
                        retryCount = 0;
                    }
                }
            });
        } catch (Exception e) {
            // The count is checked before it is incremented, so retries run while it is 0 to 3: at
            // most four retries follow the first attempt.
            if (retryCount <= 3) {
                retryCount++;
                postUploadData(time);
            }
        }
    }
}
