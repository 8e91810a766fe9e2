/*
 * Both onCreate and every onStartCommand call startTask and then startCounterUsingTime; each
 * returns early while its own exist flag shows a live thread, so repeated starts do not add
 * threads. The counter thread opens a session when this app's activity is on top, adds time while
 * it stays there, and after two minutes away hands the session total to UploadUsingTimeHelper.
 * onDestroy only flips flags and never interrupts either thread.
 */
package com.gardevex.clean.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.gardevex.baseframework.application.BaseApplication;

import app.clean.helper.UploadStayTimeHelper;
import app.clean.helper.UploadUsingTimeHelper;

import java.util.List;

/**
 * Background service running two polling threads: one resets stay-time data every 30 s, the other
 * measures foreground use in 2 s steps. The flags are volatile fields that the threads and
 * onDestroy read and write without further synchronisation.
 */
public class DataService extends Service {
    public volatile boolean isRunning = false;
    public volatile boolean isExist = false;
    public String TAG = "DataService";
    public ActivityManager manager;
    public volatile boolean isCountRunning = false;
    public volatile boolean isCountExist = false;

    /**
     * Session state touched only by the counter thread: whether a session is open, milliseconds
     * counted on top, and milliseconds away since last seen on top.
     */
    public boolean isStartRecord = false;
    public long usingTime = 0;
    public long timeoutTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        startTask();
        startCounterUsingTime();
    }

    /**
     * Compares the top activity's package of the first task from getRunningTasks(1) with this
     * app's package, ignoring case. Returns false when manager is null, the list is empty, or any
     * exception is thrown and logged.
     */
    private boolean isActivityTop() {
        try {
            if (null != manager) {
                List<ActivityManager.RunningTaskInfo> taskInfoList = manager.getRunningTasks(1);
                if (null == taskInfoList || taskInfoList.size() <= 0) return false;
                if (taskInfoList.get(0).topActivity.getPackageName().equalsIgnoreCase(BaseApplication.getContext().getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "isActivityTop: " + e.getMessage());
        }
        return false;
    }

    private void startCounterUsingTime() {
        if (isCountExist) return;
        isCountRunning = true;
        isCountExist = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isCountRunning) {
                        Thread.sleep(2000);
                        // Worked trace: the pass that first sees the app on top opens a session
                        // with usingTime 0; five more passes on top make 10000. Once away,
                        // timeoutTime gains 2000 per pass and reaches 120000 on the sixtieth, so
                        // 10000 is uploaded and both counters reset.
                        if (isStartRecord) {
                            if (isActivityTop()) {
                                usingTime += 2000;
                                timeoutTime = 0;
                            } else {
                                timeoutTime += 2000;
                                if (timeoutTime >= 2 * 60 * 1000) {
                                    isStartRecord = false;
                                    long sessionTime = usingTime;
                                    usingTime = 0;
                                    timeoutTime = 0;
                                    UploadUsingTimeHelper.getInstance().upload(sessionTime);
                                }
                            }
                        } else {
                            if (isActivityTop()) {
                                isStartRecord = true;
                                usingTime = 0;
                                timeoutTime = 0;
                            }
                        }
                    }
                } catch (Exception e) {
                    // An interrupt or any exception, from upload included, ends the loop; falling
                    // through then clears isCountExist so a later start can launch a new thread.
                    Log.d(TAG, "DataService run: " + e.getMessage());
                }
                isCountExist = false;
            }
        }).start();
    }

    private void startTask() {
        if (isExist) return;
        isRunning = true;
        isExist = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isRunning) {
                        Thread.sleep(30000);
                        if (UploadStayTimeHelper.getInstance() != null) {
                            UploadStayTimeHelper.getInstance().reset();
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "DataService run: " + e.getMessage());
                }
                isExist = false;
            }
        }).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startTask();
        startCounterUsingTime();
        // START_REDELIVER_INTENT has the system restart the service and redeliver the last intent
        // if the process is killed; the intent is not read here.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Only flags change: each thread exits after its current sleep, the reset thread after one
        // more reset call.
        isRunning = false;
        isExist = false;
        isCountRunning = false;
        isCountExist = false;
        super.onDestroy();
    }
}
