package app.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a package's requested permissions and picks out the sensitive ones: the contacts,
 * location, phone and SMS names that AppPermissionUtils groups.
 */
public class PermissionHelper {
    /**
     * Arrays.asList returns a fixed-size list: add and remove throw, set would still change an
     * entry.
     */
    public static final List<String> SENSITIVE = Arrays.asList(
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
            "android.permission.GET_ACCOUNTS",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE",
            "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
            "android.permission.ADD_VOICEMAIL", "android.permission.USE_SIP",
            "android.permission.PROCESS_OUTGOING_CALLS",
            "android.permission.SEND_SMS", "android.permission.RECEIVE_SMS",
            "android.permission.READ_SMS", "android.permission.RECEIVE_WAP_PUSH",
            "android.permission.RECEIVE_MMS");

    /**
     * Null when the package is not installed or requests nothing.
     */
    public static String[] queryPermissions(String packageName, Context context) {
        return AppPermissionUtils.getAppPermissions(packageName, context);
    }

    /**
     * The sensitive entries of permissions, in order; a name listed twice counts twice.
     */
    public static ArrayList<String> filterSensitive(String[] permissions) {
        ArrayList<String> sensitive = new ArrayList<>();
        // Null input, as queryPermissions gives for a missing package, yields an empty list, never
        // null.
        if (permissions == null) return sensitive;
        for (String p : permissions) {
            // Matching is exact and case-sensitive; a null entry matches nothing, since the list
            // holds no null.
            if (SENSITIVE.contains(p)) {
                // Example: {READ_SMS, INTERNET, READ_SMS} yields {READ_SMS, READ_SMS}.
                sensitive.add(p);
            }
        }
        return sensitive;
    }
}
