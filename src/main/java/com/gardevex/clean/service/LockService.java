/*
 * Runs a background loop that polls the foreground app package every 800 ms and brings
 * TopLockActivity to the front when the user moves from another app into one listed in the lock
 * database. onCreate sets the lock-list-changed preference so that the first pass loads the list,
 * creates the handler and starts the worker thread through initData. onDestroy clears isRunning,
 * so the loop ends after its current sleep. The worker thread reads and writes topPkgName and
 * lockAppList, while startUnlock hands the activity launch to the handler. The launch sets a
 * shared unlocking preference that the loop also checks.
 */
package com.gardevex.clean.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.activity.TopLockActivity;
import com.gardevex.clean.db.AppLockDbHelper;

import app.util.AppListUtil;
import app.util.AppPrefs;

import java.util.ArrayList;

/**
 * service that watches the foreground app and shows the lock screen for locked apps.
 */
public class LockService extends Service {

    /**
     * Serves as the foreground notification id and, as its decimal string, as the notification
     * channel id in initNotify.
     */
    public final static int foregroundNotificationId = 10012;
    /**
     * Static, and created in onCreate on the thread that runs the service callbacks, so
     * startUnlock posts launches there rather than on the polling thread.
     */
    public static Handler mHandler = null;
    /**
     * Volatile because onDestroy writes it on the main thread while the polling thread reads it on
     * each pass.
     */
    public volatile boolean isRunning = false;
    public NotificationManager mNotifyManager;
    public Notification mNotification;
    /**
     * Foreground package seen on the previous pass; it starts empty and is written only by the
     * polling thread.
     */
    public String topPkgName = "";
    public ArrayList<String> lockAppList;

    public ActivityManager activityManager;

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mHandler = new Handler();
        AppPrefs.setLockAppChanged(true);
        lockAppList = new ArrayList<>();
        initData();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed and to redeliver the last
        // intent; no intent data is read here.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }


    /**
     * start service loop
     */
    private void initData() {
        isRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isRunning) {
                        Thread.sleep(800);
                        String topPkg = AppListUtil.getForegroundAppPackage(BaseApplication.getContext(), activityManager);
                        // Reloads the lock list from the database only while the changed flag
                        // reads true; onCreate sets it, so the first pass always loads.
                        if (AppPrefs.isLockAppChanged()) {
                            AppLockDbHelper.getInstance().initDatabase(BaseApplication.getContext());
                            ArrayList<String> list = AppLockDbHelper.getInstance().queryCheckData();
                            // A null query result leaves the previous contents of lockAppList
                            // unchanged; an empty one empties it.
                            if (null != list && null != lockAppList) {
                                lockAppList.clear();
                                lockAppList.addAll(list);
                            }
                        }
                        if (null != lockAppList && lockAppList.size() > 0) {
                            // Skips locking when the front app is not locked, when it is unchanged
                            // since the last pass, or when the previous front app was this app
                            // itself, such as the lock screen, so going back from the lock screen
                            // does not lock again. Example: previous "" and a locked package on
                            // top make all three tests false, so startUnlock runs.
                            if (!lockAppList.contains(topPkg) || topPkg.equals(topPkgName) || topPkgName.equals(getPackageName())) {
                                topPkgName = topPkg;
                                continue;
                            }
                            startUnlock();
                        }
                        // Reached only when the list is empty or startUnlock has just run, because
                        // the locked-list branch otherwise continues; topPkgName still holds the
                        // previous pass's package here.
                        if (AppPrefs.isUnlocking()) {
                            if (!topPkgName.equals(getPackageName()) && !topPkgName.isEmpty()) {
                                startUnlock();
                            }
                        }
                        topPkgName = topPkg;
                    }
                } catch (InterruptedException e) {
                    Log.d("CF", "run: " + e.getMessage());
                }
            }
        }).start();
    }


    /**
     * Builds a silent, ongoing notification, using a channel with IMPORTANCE_NONE on Android O and
     * later, and promotes the service to the foreground; Android Q and later use the overload that
     * takes a service type. Failures are only logged, and the service then stays in the
     * background.
     */
    private void initNotify() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(foregroundNotificationId), "ForegroundNotify", NotificationManager.IMPORTANCE_NONE);
                notificationChannel.setSound(null, null);
                mNotifyManager.createNotificationChannel(notificationChannel);
                mNotification = new Notification.Builder(LockService.this, String.valueOf(foregroundNotificationId))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setOngoing(true)
                        .setTicker(getString(R.string.app_name))
                        .setAutoCancel(true)
                        .setContentTitle(getString(R.string.app_locker))
                        .build();
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(LockService.this);
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setSound(null);
                builder.setTicker(getResources().getString(R.string.app_name));
                builder.setContentTitle(getString(R.string.app_locker));
                builder.setOngoing(true);
                builder.setDefaults(NotificationCompat.DEFAULT_ALL);
                mNotification = builder.build();
            }
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                startForeground(foregroundNotificationId, mNotification);
            } else {
                startForeground(foregroundNotificationId, mNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_NONE);
            }
            Log.d("CF", "initNotify: send notification ");
        } catch (Exception e) {
            Log.d("CF", "initNotify: " + e.getMessage());
        }
    }

    /**
     * start to the top and show lock view
     */
    private void startUnlock() {
        if (null != mHandler) {
            // The launch runs 50 ms later on the handler's thread; the unlocking flag is set
            // before the activity starts, so the polling loop sees it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppPrefs.setUnlocking(true);
                    Intent intent = new Intent(LockService.this, TopLockActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Needed to start an activity from a service context, which has no task of its
                    // own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }, 50);
        }
    }
}
