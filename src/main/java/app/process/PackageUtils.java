/*
 * Helpers to read the installed package list from the PackageManager and to classify an app as
 * system or not. getInstalledPackages retries the list call, then optionally filters the result
 * through isSystemApp, and never returns null.
 */
package app.process;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class PackageUtils {

    /**
     * Returns an empty list if the list call fails on every attempt or the package manager cannot
     * be obtained.
     */
    public static List<PackageInfo> getInstalledPackages(Context context, boolean ignoreSystemApp) {
        PackageManager pm;
        List<PackageInfo> list = null;
        try {
            pm = context.getPackageManager();
            // up to three attempts, the package manager call may fail transiently
            for (int i=0;i<3;i++) {
                try {
                    list = pm.getInstalledPackages(0);
                    break;
                } catch (Throwable t) {
                    Log.d("CF", "getInstalledPackages: "+t.getMessage());
                }
            }

            // All three attempts threw, so there is nothing to filter.
            if (list == null) {
                return new ArrayList<>();
            }

            if (ignoreSystemApp) {
                List<PackageInfo> copy = new ArrayList<>();
                for (PackageInfo info : list) {
                    ApplicationInfo ai = null;
                    try {
                        // Filtering needs the ApplicationInfo flags, so a package whose lookup
                        // throws is left out of the result.
                        ai = pm.getApplicationInfo(info.packageName, PackageManager.GET_META_DATA);
                    } catch (Exception e) {
                            Log.d("CF", "getInstalledPackages: "+e.getMessage());
                    }
                    if (ai == null)
                        continue;

                    if (!isSystemApp(ai)) {
                        copy.add(info);
                    }
                }
                list = copy;
            }
        } catch (Exception e) {
            Log.d("CF", "getInstalledPackages: "+e.getMessage());
        }

        // list can only be null here when an exception hit before any assignment, for example from
        // getPackageManager.
        return list == null ? new ArrayList<>() : list;
    }

    public static boolean isSystemApp(ApplicationInfo app) {
        if (app != null) {
            // An updated system app counts as system too: flags with only FLAG_UPDATED_SYSTEM_APP
            // set give true, and a null app gives false.
            return (
                    ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ||
                            ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
            );
        }
        return false;
    }
}
