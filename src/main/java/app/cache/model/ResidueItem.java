/*
 * Leftover file of an app, with type code 2, carrying the app name and package name exactly as the
 * caller gives them.
 */
package app.cache.model;

public class ResidueItem extends PathItem {
    public String appName;
    public String pkgName;

    public ResidueItem(String path, String appName,String pkgName) {
        // Delegates with a size of 0.
        this(path, 0L, appName, pkgName);
    }

    /**
     * Nothing is looked up here, unlike SystemCacheItem, so appName stays whatever the caller
     * passed, null included.
     */
    public ResidueItem(String path, long size, String appName,String pkgName) {
        this.path = path;
        this.size = size;
        this.type = 2;
        this.appName = appName;
        this.pkgName = pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    @Override
    public String toString() {
        return " path : " + path +
                "||sizeString : " + size +
                "||type : Residue" +
                "||appName : " + appName +
                "||pkgName : " + pkgName;
    }
}
