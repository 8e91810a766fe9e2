/*
 * Keeps the app in the foreground with a custom notification whose four buttons open the speed-up,
 * security, CPU cooler and battery screens. A Timer then checks every 10 s how long ago the stored
 * active time was; at 12 hours or more a reminder notification leading to MainActivity is posted
 * once, and below Android 8 a launcher badge of 1 is set. While the active time is recent, isShow
 * is cleared and the badge is set back to 0. mNotifyManager is set in onCreate before either step,
 * because both use it.
 */
package com.gardevex.clean.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.activity.BatteryActivity;
import com.gardevex.clean.activity.CpuCoolerActivity;
import com.gardevex.clean.activity.MainActivity;
import com.gardevex.clean.activity.SecurityActivity;
import com.gardevex.clean.activity.SpeedUpActivity;

import app.util.AppPrefs;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.Timer;
import java.util.TimerTask;

public class ForegroundService extends Service {
    public static final String TAG = "ForegroundService";
    /**
     * Serves both as the foreground notification id and, converted with String.valueOf, as the id
     * of its channel.
     */
    public static final int foregroundNotificationId = 10008;
    /**
     * Id of the reminder notification; posting again under the same id replaces it rather than
     * adding another.
     */
    public static final int shortcutBadgerId = 11112;
    public Timer timer;
    public TimerTask timerTask;
    public Notification mNotification;
    public NotificationManager mNotifyManager;
    /**
     * Read and written only on the timer thread: set when a reminder is posted, cleared when the
     * active time is recent again.
     */
    public boolean isShow = false;

    /**
     * Every PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT; the target classes differ,
     * so each button gets its own. NEW_TASK is needed to start an activity from a service, and
     * CLEAR_TOP clears activities above an existing instance of the target.
     */
    private <T> PendingIntent getPendingIntent( Class<T> cls) {
        Intent mIntent = new Intent(this, cls);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initNotify catches its own exceptions, so initTimer still runs if the notification
        // cannot be built.
        try {
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            initNotify();
            initTimer();
        }catch (Exception e){
            Log.d("CF", "onCreate: "+e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        try {
            // cancel stops any further runs of timerTask; clearing the fields drops both
            // references.
            if (null != timer) {
                timer.cancel();
            }
            timer = null;
            timerTask = null;
        }catch (Exception e){
            Log.d("CF", "onDestroy: "+e.getMessage());
        }
        super.onDestroy();
    }

    private void initNotify() {
        try {
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_small);
            remoteViews.setOnClickPendingIntent(R.id.m_notification_speed_up_btn, getPendingIntent( SpeedUpActivity.class));
            remoteViews.setOnClickPendingIntent(R.id.m_notification_security_btn, getPendingIntent( SecurityActivity.class));
            remoteViews.setOnClickPendingIntent(R.id.m_notification_cpu_btn, getPendingIntent( CpuCoolerActivity.class));
            remoteViews.setOnClickPendingIntent(R.id.m_notification_battery_btn, getPendingIntent( BatteryActivity.class));
            // From Android 8 a channel is required; this one is created with IMPORTANCE_NONE and
            // no sound before the notification is built on it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(String.valueOf(foregroundNotificationId), "ForegroundNotify", NotificationManager.IMPORTANCE_NONE);
                mChannel.setSound(null, null);
                mNotifyManager.createNotificationChannel(mChannel);
                mNotification = new Notification.Builder(this, String.valueOf(foregroundNotificationId))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setOngoing(true)
                        .setCustomContentView(remoteViews)
                        .setTicker(getString(R.string.app_name))
                        .setAutoCancel(true)
                        .setContentTitle(getString(R.string.protect_your_phone)).build();
            } else {
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                notificationBuilder.setSound(null);
                notificationBuilder.setTicker(getResources().getString(R.string.app_name));
                notificationBuilder.setCustomContentView(remoteViews);
                notificationBuilder.setContentTitle(getString(R.string.protect_your_phone));
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
                mNotification = notificationBuilder.build();
            }
            // The three-argument startForeground that takes a service type exists from Android 10;
            // earlier releases use the two-argument form.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                startForeground(foregroundNotificationId, mNotification);
            } else {
                startForeground(foregroundNotificationId, mNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_NONE);
            }
            Log.d("CF", "initNotify: send notification ");
        }catch (Exception e){
            Log.d("CF", "initNotify: "+e.getMessage());
        }
    }

    private void initTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // A stored active time of 0 skips the check, leaving isShow and the badge
                    // unchanged.
                    if (AppPrefs.getActiveTime() == 0) {
                        return;
                    }
                    // 12 h = 43200000 ms, which fits in an int. isShow stops a repeat post until
                    // activity resets it. applyCount is passed 0 in this branch.
                    if (System.currentTimeMillis() - AppPrefs.getActiveTime() >= 12 * 60 * 60 * 1000) {
                        if (!isShow) {
                            showShortcutBadger();
                        }
                    } else {
                        isShow = false;
                        ShortcutBadger.applyCount(BaseApplication.getContext(),0);
                    }
                }catch (Exception e){
                    Log.d("CF", "initTimer run: "+e.getMessage());
                }
            }
        };

        // First run after 1 s, then every 10 s, all on the Timer's single thread, so a slow run
        // delays the following ones.
        timer.schedule(timerTask, 1000, 1000 * 10);
    }

    private void showShortcutBadger() {
        try {
            NotificationCompat.Builder mNotifyBuilder = null;
            // From Android 8 the builder uses the channel from getChannelId and no badge count is
            // set here; below 8 the count is applied through ShortcutBadger. Below KITKAT the
            // builder stays null, so the method returns with isShow still false and the badge is
            // applied again on the next tick.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotifyBuilder = new NotificationCompat.Builder(this, getChannelId());
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mNotifyBuilder = new NotificationCompat.Builder(this);
                }
                ShortcutBadger.applyCount(BaseApplication.getContext(),1);
            }
            if (null == mNotifyBuilder) return;
            // isShow is set before the notification is posted, so it counts as shown even if a
            // later step throws, until the active time is recent again.
            isShow = true;
            mNotifyBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mNotifyBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
            mNotifyBuilder.setTicker(BaseApplication.getContext().getResources().getString(R.string.app_name));
            mNotifyBuilder.setAutoCancel(true);
            mNotifyBuilder.setContentIntent(getPendingIntent( MainActivity.class));
            mNotifyBuilder.setContentTitle(BaseApplication.getContext().getResources().getString(R.string.clean_up_your_phone));
            mNotifyBuilder.setContentText(BaseApplication.getContext().getResources().getString(R.string.not_cleaned_long_time));
            mNotifyManager.notify(shortcutBadgerId, mNotifyBuilder.build());
        }catch (Exception e){
            Log.d("CF", "showShortcutBadger: "+e.getMessage());
        }
    }

    /**
     * Registers channel "1" with default importance, red lights and badges on, on every call, and
     * returns that id.
     */
    public String getChannelId() {
        NotificationChannel notificationChannel = new NotificationChannel("1", "com.gardevex.clean", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.setShowBadge(true); //是否显示角标
        mNotifyManager.createNotificationChannel(notificationChannel);
        return notificationChannel.getId();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
