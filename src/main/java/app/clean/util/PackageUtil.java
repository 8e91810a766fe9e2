/*
 * Looks up an installed app's icon and display label by package name through PackageManager. An
 * unknown package is logged and gives a null icon or an empty label, so callers must handle both.
 */
package app.clean.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class PackageUtil {

    public static Drawable getIconFromPkg(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        Drawable icon = null;
        try {
            // Flag 0 requests the basic ApplicationInfo, which is enough to load the icon.
            ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
            icon = info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException ex) {
            Log.i("CF", "getDrawableFromPkg: " + ex.getMessage());
        }
        return icon;
    }

    public static String getAppNameFromPkg(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        String display = "";
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            display = pm.getApplicationLabel(appInfo).toString();
        } catch (PackageManager.NameNotFoundException ex) {
            Log.d("CF", "getAppNameFromPkg: " + ex.getMessage());
        }
        return display;
    }

}
