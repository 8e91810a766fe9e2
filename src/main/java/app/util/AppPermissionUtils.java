/*
 * Reports which permissions an installed package requests and turns them into risk entries. It
 * also checks whether usage access is available and granted. The output of getAppPermissions feeds
 * getDangerousPermissions, which counts the requested names per group (contacts, location, phone,
 * SMS) and builds one AppPermissionInfo for each group that matched. It adds a usage-data entry
 * based on this device's usage-access state. The remaining helpers query the usage-access settings
 * screen, usage statistics, the usage-stats app-op and the ADB setting, and
 * openUsageAccessSettings sends the user to the screen where that access is granted.
 */
package app.util;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.javabean.AppPermissionInfo;

import java.util.ArrayList;
import java.util.List;

public class AppPermissionUtils {
    /**
     * Returns null when the package is not installed. Otherwise it returns the package's requested
     * permission names, which are also null when it requests none.
     */
    public static String[] getAppPermissions(String packageName, Context context) {
        String[] requestedPermissions = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            requestedPermissions = packageInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("CF", "getAppPermission: " + e.getMessage());
        }
        return requestedPermissions;
    }

    /**
     * Returns null for a null or empty array. Otherwise it returns a list of at most five entries,
     * in the order contacts, location, phone, SMS, usage data. Each group's count is the number of
     * array items that fall in it, so {READ_CONTACTS, WRITE_CONTACTS, CAMERA} gives one contacts
     * entry with count 2 and nothing for CAMERA. A name repeated in the array is counted each
     * time.
     */
    public static ArrayList<AppPermissionInfo> getDangerousPermissions(String[] permissions) {
        if (permissions != null && permissions.length > 0) {
            ArrayList<AppPermissionInfo> appPermissions = new ArrayList<>();
            boolean hasContacts = false;
            int contCount = 0;
            boolean hasLocation = false;
            int locationCount = 0;
            boolean hasPhone = false;
            int phoneCount = 0;
            boolean hasSms = false;
            int smsCount = 0;
            try {
                for (int i = 0; i < permissions.length; i++) {
                    String p = permissions[i];
                    if (p.equals("android.permission.READ_CONTACTS") || p.equals("android.permission" +
                            ".WRITE_CONTACTS") || p.equals("android.permission.GET_ACCOUNTS")) {
                        contCount += 1;
                        hasContacts = true;
                    }

                    if (p.equals("android.permission.ACCESS_FINE_LOCATION") || p.equals("android.permission" +
                            ".ACCESS_COARSE_LOCATION")) {
                        locationCount += 1;
                        hasLocation = true;
                    }

                    if (p.equals("android.permission.READ_PHONE_STATE") || p.equals("android.permission" +
                            ".CALL_PHONE") || p.equals("android.permission.READ_CALL_LOG") || p.equals("android.permission" +
                            ".WRITE_CALL_LOG") || p.equals("android.permission.ADD_VOICEMAIL") || p.equals("android.permission" +
                            ".USE_SIP") || p.equals("android.permission.PROCESS_OUTGOING_CALLS")) {
                        phoneCount += 1;
                        hasPhone = true;
                    }

                    if (p.equals("android.permission.SEND_SMS") || p.equals("android.permission" +
                            ".RECEIVE_SMS") || p.equals("android.permission.READ_SMS") || p.equals("android.permission" +
                            ".RECEIVE_WAP_PUSH") || p.equals("android.permission.RECEIVE_MMS")) {
                        smsCount += 1;
                        hasSms = true;
                    }
                }
                // The usage-data entry depends on this device, not on the permissions passed in.
                // It is added only from API 21, when a usage-access settings screen exists and
                // usage statistics can be read.
                boolean isUsage = false;
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
                    if (isUsageAccessSettingsAvailable()) {
                        isUsage = hasUsageStatsData();
                    }
                }

                if (hasContacts) {
                    AppPermissionInfo appPermission = new AppPermissionInfo();
                    appPermission.setCount(contCount);
                    appPermission.setPermissionName(BaseApplication.getContext().getResources().getString(R.string.read_contacts));
                    appPermission.setDescription(BaseApplication.getContext().getResources().getString(R.string.read_contacts_desc));
                    appPermissions.add(appPermission);
                }

                if (hasLocation) {
                    AppPermissionInfo appPermission = new AppPermissionInfo();
                    appPermission.setCount(locationCount);
                    appPermission.setPermissionName(BaseApplication.getContext().getResources().getString(R.string.access_exact_location));
                    appPermission.setDescription(BaseApplication.getContext().getResources().getString(R.string.access_exact_location_desc));
                    appPermissions.add(appPermission);
                }

                if (hasPhone) {
                    AppPermissionInfo appPermission = new AppPermissionInfo();
                    appPermission.setCount(phoneCount);
                    appPermission.setPermissionName(BaseApplication.getContext().getResources().getString(R.string.read_phone_status));
                    appPermission.setDescription(BaseApplication.getContext().getResources().getString(R.string.read_phone_status_desc));
                    appPermissions.add(appPermission);
                }

                if (hasSms) {
                    AppPermissionInfo appPermission = new AppPermissionInfo();
                    appPermission.setCount(smsCount);
                    appPermission.setPermissionName(BaseApplication.getContext().getResources().getString(R.string.send_sms_message));
                    appPermission.setDescription(BaseApplication.getContext().getResources().getString(R.string.send_sms_message_desc));
                    appPermissions.add(appPermission);
                }

                if (isUsage) {
                    AppPermissionInfo appPermission = new AppPermissionInfo();
                    // The usage entry is not built from counted permission names, so its count
                    // stays 0.
                    appPermission.setCount(0);
                    appPermission.setPermissionName(BaseApplication.getContext().getResources().getString(R.string.enable_usage_data_access));
                    appPermission.setDescription(BaseApplication.getContext().getResources().getString(R.string.enable_usage_data_access_desc));
                    appPermissions.add(appPermission);
                }
                return appPermissions;
            } catch (Exception ex) {
                Log.d("CF", "getDangerousPermission: " + ex.getMessage());
            }
            // If anything throws, the entries built before the failure are still returned.
            return appPermissions;
        }
        return null;
    }

    /**
     * True when at least one activity can open the usage-access settings screen, checked through
     * the application context.
     */
    public static boolean isUsageAccessSettingsAvailable() {
        PackageManager packageManager = BaseApplication.getContext().getPackageManager();
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        List<ResolveInfo> info = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info.size() > 0;
    }

    /**
     * Same check as isUsageAccessSettingsAvailable, but it uses the given context's package
     * manager.
     */
    public static boolean hasUsageAccessSettings(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        List<ResolveInfo> info = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info.size() > 0;
    }

    /**
     * Queries statistics from time 0 up to now. A non-empty list means the platform is returning
     * usage data to this app, which it does only after usage access is granted. A null manager
     * makes the call throw.
     */
    public static boolean hasUsageStatsData() {
        long endTime = System.currentTimeMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) BaseApplication.getContext()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> appList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                0, endTime);
        return appList != null && !appList.isEmpty();
    }

    /**
     * Reads the ADB setting with 0 as the default, so a missing setting reads as disabled and any
     * positive value counts as enabled.
     */
    public static boolean isAdbEnabled(){
        int isAdb =  Settings.Secure.getInt(
                BaseApplication.getContext().getContentResolver(),
                Settings.Global.ADB_ENABLED, 0) ;
        return isAdb > 0;
    }

    /**
     * Returns false below API 21 or when any lookup throws. Otherwise it is true only when the
     * usage-stats app-op for this app's uid and package is MODE_ALLOWED, so MODE_DEFAULT also
     * reads as false.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            String appOpStr = "android:get_usage_stats";
            appOpsManager.checkOpNoThrow(appOpStr, applicationInfo.uid,
                    applicationInfo.packageName);
            mode = appOpsManager.checkOpNoThrow(appOpStr, applicationInfo.uid,
                    applicationInfo.packageName);

            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a service or the application,
     * start the screen. startActivity throws if no activity handles the intent, and
     * isUsageAccessSettingsAvailable can check that first.
     */
    public static void openUsageAccessSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
