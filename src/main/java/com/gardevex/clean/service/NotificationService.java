/*
 * Listens to posted notifications and, for apps the database marks as intercepted, saves the title
 * and text, then removes the notification from the status bar. Title and text come from the
 * notification extras on KitKat and later; on older versions they come from getText, which reads
 * the text actions of the notification's RemoteViews. onCreate prepares the database and a static
 * main-looper handler. Both the first create in a process and every onStartCommand disable and
 * re-enable the component so the system rebinds the listener. Interception happens only while the
 * intercept preference is on, and never for this app's own notifications.
 */
package com.gardevex.clean.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.db.DatabaseHelper;
import com.gardevex.clean.db.NotificationContent;

import app.util.AppPrefs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * service to intercept notification
 */
public class NotificationService extends NotificationListenerService {

    /**
     * Static handler on the main looper; it is recreated in each onCreate and cleared, with its
     * pending messages, in onDestroy.
     */
    public static Handler handler;

    /**
     * Set by the first create in this process. The toggle makes the system unbind and rebind the
     * listener, which creates the service again; that create must not toggle once more.
     */
    private static boolean toggledOnCreate = false;

    public NotificationService() {

    }

    /**
     * disable and re-enable the component so the listener gets rebound
     */
    private void toggleNotificationListenerService() {
        // Disabling and then re-enabling the component makes the system drop and re-establish the
        // listener binding; DONT_KILL_APP keeps the process alive across both changes. Any failure
        // is only logged.
        try {
            PackageManager pm = getPackageManager();
            pm.setComponentEnabledSetting(new ComponentName(this, NotificationService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            pm.setComponentEnabledSetting(new ComponentName(this, NotificationService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Log.d("CF", "toggleNotificationListenerService: " + e.getMessage());
        }
    }

    public void cancelNotification(StatusBarNotification sbn) {
        try {
            // Lollipop and later cancel by key; older versions identify the notification by
            // package, tag and id. Exceptions are logged, so a failed cancel does not reach
            // onNotificationPosted.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                cancelNotification(sbn.getKey());
            } else {
                cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            }
        } catch (Exception e) {
            Log.d("CF", "cancelNotification: " + e.getMessage());
        }
    }


    /**
     * obtain notification view
     *
     * @param notify notification object form system
     * @return info for title and content
     */
    public List<String> getText(Notification notify) {
        if (notify == null)
            return null;
        // Prefers the expanded layout and falls back to the normal one; returns null when there is
        // no notification or neither layout exists, and an empty or partial list when reflection
        // fails partway.
        RemoteViews views = notify.bigContentView;
        if (views == null) {
            views = notify.contentView;
            if (views == null) {
                return null;
            }
        }
        List<String> text = new ArrayList<>();
        try {
            // Reads RemoteViews' private list of queued layout actions by reflection.
            Field actionsField = views.getClass()
                    .getDeclaredField("mActions");
            actionsField.setAccessible(true);
            @SuppressWarnings("unchecked")
            ArrayList<Parcelable> actions = (ArrayList<Parcelable>) actionsField
                    .get(views);
            for (Parcelable p : actions) {
                // Each action is written to a fresh Parcel and read back from position 0. Actions
                // whose leading int is not 2 are skipped; for the rest, the next int is skipped
                // and the method name string is read.
                Parcel parcel = Parcel.obtain();
                try {
                    p.writeToParcel(parcel, 0);
                    parcel.setDataPosition(0);
                    int tag = parcel.readInt();
                    if (tag != 2) continue;
                    parcel.readInt();
                    String methodName = parcel.readString();
                    if (methodName == null) {
                        continue;
                    } else if (methodName.equals("setText")) {
                        //noinspection ResultOfMethodCallIgnored
                        parcel.readInt();
                        // For setText, one more int is skipped before the CharSequence value.
                        // Texts are added in action order, which onNotificationPosted relies on to
                        // take the title first and the text second.
                        String t = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(
                                parcel).toString().trim();
                        text.add(t);
                    }
                } finally {
                    // Recycled in finally, so the pooled Parcel is returned on continue and on
                    // exceptions too.
                    parcel.recycle();
                }
            }
        } catch (Exception e) {
            Log.d("CF", "getText: " + e.getMessage());
        }
        return text;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Log.d("CF", "onCreate: NotificationService");
            DatabaseHelper.getInstance().initDatabase(BaseApplication.getContext());
            // Bound to the main looper explicitly, so its posts run on the UI thread whichever
            // thread created it.
            handler = new Handler(getMainLooper());
            // Rebinding on the first create in a process and on every start means the listener
            // reconnects after each service restart.
            if (!toggledOnCreate) {
                toggledOnCreate = true;
                toggleNotificationListenerService();
            }
        } catch (Exception e) {
            Log.d("CF", "onCreate: " + e.getMessage());
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Toggles on every start, unlike onCreate, which checks toggledOnCreate first.
        toggleNotificationListenerService();
        Log.d("CF", "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (null != handler)
            handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            Notification notification = sbn.getNotification();
            if (null == notification)
                return;
            String title = "";
            String text = "";
            // KitKat and later read title and text from the extras with empty defaults. Older
            // versions take the first two setText values from getText, so a layout with fewer than
            // two texts leaves both empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Bundle extras = notification.extras;
                if (extras != null) {
                    title = extras.getCharSequence(Notification.EXTRA_TITLE, "").toString();
                    text = extras.getCharSequence(Notification.EXTRA_TEXT, "").toString();
                }
            } else {
                List<String> infos = getText(notification);
                if (null != infos && infos.size() >= 2) {
                    title = infos.get(0);
                    text = infos.get(1);
                    Log.d("CF", "onNotificationPosted: extras is null");
                }
            }
            // A notification missing either a title or a text is never stored or cancelled.
            if (title.equals("") || text.equals("")) {
                return;
            }
            // Checked after extraction, so with interception off nothing is stored or cancelled.
            if (!AppPrefs.isInterceptNotifications()) {
                return;
            }
            String packageName = sbn.getPackageName();
            // This app's own notifications are left alone and go to the else branch only if the
            // package is null or empty.
            if (null != packageName && !packageName.isEmpty() && !packageName.equals(BaseApplication.getContext().getPackageName())) {
                PendingIntent pendingIntent = notification.contentIntent;
                String pkgName = packageName;
                // The stored target is the content intent's target package when there is an
                // intent, otherwise the posting package; a null or empty result leaves the
                // record's target unset.
                if (null != pendingIntent)
                    pkgName = pendingIntent.getTargetPackage();
                try {
                    // Only packages the database marks as intercepted are handled; the others keep
                    // their notification.
                    boolean isExistInterceptApp = DatabaseHelper.getInstance().queryInterceptAppIsIntercept(packageName);
                    if (isExistInterceptApp) {
                        // A record found for the package is overwritten with the newest title,
                        // text and current time; otherwise a new record is inserted.
                        NotificationContent notificationContent = DatabaseHelper.getInstance().queryNotificationExist(packageName);
                        if (notificationContent != null) {
                            notificationContent.setTitle(title);
                            notificationContent.setContent(text);
                            notificationContent.setTimeStamp(System.currentTimeMillis());
                            if (null != pkgName && !pkgName.isEmpty())
                                notificationContent.setPendingIntent(pkgName);
                            DatabaseHelper.getInstance().update(notificationContent);
                        } else {
                            notificationContent = new NotificationContent();
                            notificationContent.setContent(text);
                            notificationContent.setTitle(title);
                            notificationContent.setTimeStamp(System.currentTimeMillis());
                            if (null != pkgName && !pkgName.isEmpty())
                                notificationContent.setPendingIntent(pkgName);
                            DatabaseHelper.getInstance().insert(notificationContent);
                        }
                        // Cancelled only after the database write returns; a database exception is
                        // logged and the notification stays in the status bar.
                        cancelNotification(sbn);
                    }
                } catch (Exception e) {
                    Log.d("CF", "NotificationService run: " + e.getMessage());
                }
            } else {
                Log.d("CF", "run: package name is null");
            }
        } catch (Exception e) {
            Log.d("CF", "onNotificationPosted: " + e.getMessage());
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Log.d("CF", "onListenerConnected: ");
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        Log.d("CF", "onNotificationRemoved: ");
    }
}
