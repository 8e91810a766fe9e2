/*
 * Cache entry with type code 0 for one package. It holds the path, size, package name and
 * actionType number from the caller, and looks up appName from pkgName during construction.
 * sysCache starts false and changes only through setSysCache. desc is not set here and shows as
 * null in toString until assigned.
 */
package app.cache.model;

import android.content.Context;

import app.clean.util.PackageUtil;
import app.process.ProcessManager;

public class SystemCacheItem extends PathItem {
    public String desc;
    public String appName;
    public String pkgName;
    public int actionType;
    public boolean sysCache;

    public SystemCacheItem(String path, String pkgName, int actionType) {
        // Size defaults to 0.
        this(path, 0L, pkgName,actionType);
    }

    public SystemCacheItem(String path, long size,String pkgName,int actionType) {
        this.path = path;
        this.size = size;
        this.type = 0;
        this.pkgName = pkgName;
        this.actionType = actionType;
        this.sysCache = false;
        // Runs during construction, so the lookup needs ProcessManager.getInstance() to hold a
        // context already.
        loadAppName();
    }

    public final void loadAppName() {
        Context context = ProcessManager.getInstance().context;
        this.appName = PackageUtil.getAppNameFromPkg(context, pkgName);
    }

    @Override
    public String toString() {
        return " path : " + path +
                "||sizeString : " + size +
                "||type : Cache" +
                "|desc : " + desc +
                "||isSysCache : " + sysCache +
                "||actionType : " + actionType +
                "||pkgName : " + pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public boolean isSysCache() {
        return sysCache;
    }

    public void setSysCache(boolean sysCache) {
        this.sysCache = sysCache;
    }
}
