/*
 * Starts the app's background services and offers small app-level actions. startAllServices checks
 * notification permission, notification-listener access and the app-lock preference to decide
 * which of the four services to start. Each service is started through an explicit intent with a
 * fixed action string. shareApp sends a plain-text share of the app's store link.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.service.DataService;
import com.gardevex.clean.service.ForegroundService;
import com.gardevex.clean.service.LockService;
import com.gardevex.clean.service.NotificationService;

public class AppUtils {
    /**
     * True when this package is among the enabled notification listeners, that is, when the user
     * has granted notification access.
     */
    public static boolean isNotificationAccessEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }


    /**
     * Sends the intent without a chooser. If no app accepts text/plain, the exception is caught
     * and only logged. The intent carries no FLAG_ACTIVITY_NEW_TASK, so the context should be an
     * activity.
     */
    public static void shareApp(Context context) {
        try {
            String shareBody = BaseApplication.getContext().getResources().getString(R.string.share_text)
                    + "http://play.google.com/store/apps/details?id=" + BaseApplication.getContext().getPackageName();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            context.startActivity(intent);
        } catch (Exception ex) {
            Log.d("Share", "shareApp: " + ex.getMessage());
        }
    }

    /**
     * The services start in a fixed order inside one try block, so if one start throws, the later
     * ones are skipped. The data service starts whenever the earlier steps succeed; each of the
     * others starts only when its check passes.
     */
    public static void startAllServices(Context context){
        try {
            if (NotificationManagerCompat.from(context).areNotificationsEnabled())
                startForegroundService(context);
            if (AppUtils.isNotificationAccessEnabled(BaseApplication.getContext()))
                startNotificationService(context);

            startDataService(BaseApplication.getContext());

            if (AppPrefs.isAppLockEnable())
                startLockService(BaseApplication.getContext());
        } catch (Exception ex) {
            Log.d("CommonUtils", "startAllService: " + ex.getMessage());
        }
    }
    public static void startLockService(Context context) {
        Intent intent = new Intent(context, LockService.class);
        intent.setAction("com.gardevex.clean.service.LockService");
        context.startService(intent);
    }

    public static void startDataService(Context context) {
        Intent intent = new Intent(context, DataService.class);
        intent.setAction("com.gardevex.clean.service.DataService");
        context.startService(intent);
    }

    /**
     * From API 26 startForegroundService is needed to start the service while the app is in the
     * background, and the service must then call startForeground promptly or the system stops the
     * app.
     */
    public static void startForegroundService(Context context) {
        Intent intent = new Intent(context, ForegroundService.class);
        intent.setAction("com.gardevex.clean.service.ForegroundService");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startNotificationService(Context context){
        Intent intent = new Intent(context, NotificationService.class);
        intent.setAction("android.service.notification.NotificationListenerService");
        context.startService(intent);
    }
}
