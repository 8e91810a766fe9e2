/*
 * Sets up the process, cache and cleaning managers, starts the Mobile Ads SDK and forces the app
 * locale. onCreate stores the running instance in a static field that getInstance and restartApp
 * rely on. It then runs the setup steps in a fixed order inside one try block, so an exception
 * skips every remaining step, including applyLocale. The base context is wrapped with the English
 * locale first. applyLocale applies the language from LocaleHelper.getValidLanguage at start and
 * again on each configuration change.
 */
package com.gardevex.clean.application;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.activity.SplashActivity;

import app.clean.CleanManager;
import app.cache.store.CacheManager;
import app.process.ProcessManager;
import app.util.LocaleHelper;

import java.util.Map;

public class MyApplication extends BaseApplication {

    public static MyApplication instance;
    /**
     * Stays false until the Mobile Ads completion callback runs, which can happen after onCreate
     * returns, and nothing here sets it back.
     */
    public static boolean adsEnabled=false;

    public static MyApplication getInstance() {
        return instance;
    }

    // check is meizu
    public static boolean isMeizu() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @Override
    public void attachBaseContext(Context base) {
        try {
            Context context = LocaleHelper.wrapContextWithLocale(base, "en");
            super.attachBaseContext(context);
        } catch (Exception e) {
            Log.d("CF", "attachBaseContext: " + e.getMessage());
        }
    }

    public final void applyLocale() {
        LocaleHelper.changeAppLanguage(this, LocaleHelper.getValidLanguage());
    }

    public void restartApp() {
        try {
            Intent mStartActivity = new Intent(BaseApplication.getContext(), SplashActivity.class);
            // CLEAR_TASK combined with NEW_TASK drops the existing activity stack and makes
            // SplashActivity the root of a fresh task. NEW_TASK is also required when starting an
            // activity from a non-activity context.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            getInstance().startActivity(mStartActivity);

            // On devices other than Meizu the process is then killed, so the app comes back in a
            // new process. On Meizu the process stays alive and only the task is restarted.
            if (!MyApplication.isMeizu()) {
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        } catch (Exception e) {
            Log.d("CF", "restartApp: " + e.getMessage());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLocale();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the try block so that getInstance works even if a later setup step
        // throws.
        instance = this;

        try {
            ProcessManager.init(this);
            CacheManager.init(this, "androidx.multidex");
            CleanManager.getInstance().register();

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    adsEnabled=true;
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    // Logs the name, description, latency and state of each ad adapter reported by
                    // the SDK.
                    for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
                        AdapterStatus status = entry.getValue();
                        Log.i("CF", "onInitializationComplete: "+"key="+entry.getKey());
                        Log.i("CF", "onInitializationComplete: "+"desc="+entry.getValue().getDescription());
                        Log.i("CF", "onInitializationComplete: "+"latency="+status.getLatency());
                        Log.i("CF", "onInitializationComplete: "+"state="+status.getInitializationState().name());
                    }
                }
            });

            applyLocale();

        } catch (Exception ex) {
            Log.d("CF", "onCreate: " + ex.getMessage());
        }

    }

}
