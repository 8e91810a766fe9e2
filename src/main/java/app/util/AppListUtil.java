/*
 * Gathers package names and app details from the platform package, activity and usage-stats
 * services for the rest of the app. The list builders read the installed-package list, filter it
 * by application flags and drop this app's own package. getDefaultAndUserPackages joins the user
 * list with the packages that resolve the dialer, SMS, contacts and settings intents. Other
 * helpers turn a package's icon into a bitmap, find the package most recently moved to the
 * foreground, check whether a service class is running and ask the system to kill a package's
 * background processes. Failures in the list and lookup helpers are logged and give an empty
 * result rather than an exception.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.clean.util.PackageUtil;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class AppListUtil {
    /**
     * User packages come first, then the default system ones. The two lists are joined as they
     * are, so a package found by both, such as a user-installed default SMS app, appears twice.
     */
    public static ArrayList<String> getDefaultAndUserPackages(){
        ArrayList<String> defaultAndUserAppList = getUserInstalledPackages();
        defaultAndUserAppList.addAll(getDefaultSystemAppPackages());
        return defaultAndUserAppList;
    }

    /**
     * Keeps packages whose FLAG_SYSTEM bit is clear, leaving out this app itself, so preinstalled
     * apps are excluded even after they are updated. Any exception ends the scan and returns
     * whatever was collected up to that point.
     */
    public static ArrayList<String> getUserInstalledPackages() {
        PackageManager pm = MyApplication.getInstance().getPackageManager();
        ArrayList<String> appList = new ArrayList<>();
        try {

            List<PackageInfo> packageInfo = pm.getInstalledPackages(0);
            for (PackageInfo info : packageInfo) {
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                    if (!BaseApplication.getContext().getPackageName().equals(info.packageName))
                        appList.add(info.packageName);
            }
        } catch (Exception ex) {
            Log.d("CF", "getAppList: " + ex.getMessage());
        }
        return appList;
    }

    /**
     * Holds the class lock, so only one thread converts an icon at a time. The icon's bitmap is
     * returned when the drawable is a BitmapDrawable. A null drawable or any other drawable type
     * makes the cast or the call throw, and the bitmap of the bundled placeholder image is
     * returned instead.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public static synchronized Bitmap getAppIconBitmap(Context context, String pkgName){
        Drawable drawable = null;
        Bitmap itemIconBitmap = null;

        drawable = PackageUtil.getIconFromPkg(context, pkgName);

        try {
            //if we succeed in getting an icon, then set the bitmap to it
            itemIconBitmap = ((BitmapDrawable)drawable).getBitmap();
        }
        catch (Exception e) {
            //if we fail in getting an icon, then use the bundled placeholder icon
            itemIconBitmap = ((BitmapDrawable)context.getResources().getDrawable
                    (R.drawable.img_apk)).getBitmap();
        }

        return itemIconBitmap;
    }

    /**
     * Returns the package of the app in front, or an empty string when none is found or a call
     * throws. Before API 22 it reads the top activity of the single newest running task. From API
     * 22 on it replays usage events from the last 10 seconds (1000 * 10 ms) and keeps the package
     * of the last MOVE_TO_FOREGROUND event, so if no app came forward in that window the result is
     * empty.
     */
    public static String getForegroundAppPackage(Context context, ActivityManager manager){
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
                if (tasks != null && !tasks.isEmpty()) {
                    return tasks.get(0).topActivity.getPackageName();
                }
            } else {
                UsageStatsManager usm = (UsageStatsManager) context
                        .getSystemService(Context.USAGE_STATS_SERVICE);
                long timeInMillis = System.currentTimeMillis();
                long interval = 1000 * 10;
                UsageEvents.Event event = new UsageEvents.Event();
                UsageEvents usageEvents = usm.queryEvents(timeInMillis - interval, timeInMillis);
                // Each later foreground event overwrites this, so the newest one wins: events for
                // A then B give B.
                String currentApp = "";
                while (usageEvents.hasNextEvent()) {
                    usageEvents.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
                        currentApp = event.getPackageName();
                }
                if (!TextUtils.isEmpty(currentApp))
                    return currentApp;
            }

        } catch (Exception ex) {
            Log.d("CF", "getLauncherTopApp: " + ex.getMessage());
        }
        return "";
    }

    /**
     * Reads the installed-package list rather than live processes. It keeps packages whose flags
     * mark them as neither system, updated system nor stopped, and it leaves out this app.
     */
    public static List<String> getRunningAppPackages(){
        PackageManager pm = BaseApplication.getContext().getPackageManager();
        ArrayList<String> appList = new ArrayList<>();
        try {
            List<PackageInfo> packageInfo = pm.getInstalledPackages(0);

            for (int i = 0; i < packageInfo.size(); i++) {
                PackageInfo info = packageInfo.get(i);
                // Takes the text before the first ':'; a name without ':' is kept whole.
                String packageName = info.packageName.split(":")[0];
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 &&
                        (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 &&
                        (info.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0)
                    if (!BaseApplication.getContext().getPackageName().equals(packageName))
                        appList.add(packageName);
            }
        } catch (Exception ex) {
            Log.d("CF", "getRunningApp: " + ex.getMessage());
        }
        return appList;
    }

    /**
     * Collects the package names of the default dialer, SMS, contacts and settings apps,
     * skipping any that do not resolve.
     * **/
    @SuppressLint("IntentReset")
    public static ArrayList<String> getDefaultSystemAppPackages() {
        ArrayList<String> appList = new ArrayList<>();
        try {

            PackageManager pm = MyApplication.getInstance().getPackageManager();

            // ACTION_DIAL is resolved with flag 0, while the other three intents use
            // MATCH_DEFAULT_ONLY, so only activities in the default category count for them. When
            // several apps match and none is set as default, resolveActivity can return the system
            // chooser activity, and its package is added instead.
            Intent dialerIntent = new Intent(Intent.ACTION_DIAL);
            ResolveInfo dialer = pm.resolveActivity(dialerIntent, 0);

            if ((dialer != null) && (dialer.activityInfo != null) && (dialer.activityInfo.packageName != null) && !dialer.activityInfo.packageName.isEmpty()) {
                appList.add(dialer.activityInfo.packageName);
            }

            // The smsto: URI with no recipient targets an SMS compose screen.
            Uri smsToUri = Uri.parse("smsto:");
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            ResolveInfo sms = pm.resolveActivity(smsIntent, PackageManager.MATCH_DEFAULT_ONLY);

            if ((sms != null) && (sms.activityInfo != null) && (sms.activityInfo.packageName != null) && !sms.activityInfo.packageName.isEmpty()) {
                appList.add(sms.activityInfo.packageName);
            }

            Intent contactIntent = new Intent(Intent.ACTION_PICK);
            // Asking to pick an item of the contacts directory type resolves to the contacts app.
            contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            ResolveInfo contact = pm.resolveActivity(contactIntent, PackageManager.MATCH_DEFAULT_ONLY);

            if ((contact != null) && (contact.activityInfo != null) && (contact.activityInfo.packageName != null) && !contact.activityInfo.packageName.isEmpty()) {
                appList.add(contact.activityInfo.packageName);
            }

            Intent settingIntent = new Intent(Settings.ACTION_SETTINGS);
            ResolveInfo setting = pm.resolveActivity(settingIntent, PackageManager.MATCH_DEFAULT_ONLY);

            if ((setting != null) && (setting.activityInfo != null) && (setting.activityInfo.packageName != null) && !setting.activityInfo.packageName.isEmpty()) {
                appList.add(setting.activityInfo.packageName);
            }

        } catch (Exception ex) {
            Log.d("AppUtils", "getSystemApp: " + ex.getMessage());
        }
        return appList;
    }

    /**
     * Compares the full class names of up to 200 running services with serviceName, so the caller
     * must pass the fully qualified class name, not a simple name. From API 26 the platform lists
     * only this app's own services here.
     */
    public static boolean isServiceRunning(String serviceName, Context ctx){
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(200)){
            if (service.service.getClassName().equals(serviceName))
                return true;
        }
        return false;
    }

    /**
     * Asks the system to kill the package's background processes. This needs the
     * KILL_BACKGROUND_PROCESSES permission and leaves a process in the foreground running.
     */
    public static void killBackgroundApp(String packageName) {
        ActivityManager activityManager = (ActivityManager)
                BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(packageName);
    }
}
