/*
 * Describes an APK file on storage with type code 1. Once path and apkName are set,
 * loadPackageInfo parses the archive through the PackageManager to fill the package name, version
 * and label. It then asks whether that package is installed and records the installed version.
 */
package app.cache.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.process.ProcessManager;

public class ApkItem extends PathItem {
    public String apkName;
    public String pkgName;
    public String nowVersion;
    public String installedVersion;
    public String appName;
    public boolean installed;
    public boolean useless;

    public ApkItem() {
        type = 1;
    }

    /**
     * Call after path and setApkName, because an unreadable archive falls back to apkName for
     * appName.
     */
    public void loadPackageInfo(){
        try {
            PackageManager pm = ProcessManager.getInstance().context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
            if(packageInfo == null) {
                useless = true;
                this.appName = this.apkName;
                return;
            }
            // Pointing sourceDir at the archive lets loadLabel read the label from the APK's own
            // resources.
            packageInfo.applicationInfo.sourceDir=path;
            packageInfo.applicationInfo.publicSourceDir=path;
            useless = false;
            //得到应用的包名
            this.pkgName = packageInfo.packageName;
            this.nowVersion = packageInfo.versionName;
            this.appName = packageInfo.applicationInfo.loadLabel(pm).toString();

            // getPackageInfo throws when the package is not installed, which lands in the catch
            // and leaves installed false.
            installedVersion = pm.getPackageInfo(pkgName, 0).versionName;
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
    }

    public String getAppName() {
        return appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public boolean isInstalled() {
        return installed;
    }
    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    @Override
    public String toString() {
        return "path : " + path +
                "||sizeString : " + size +
                "||type : APK" +
                "||apkName : " + apkName +
                "||pkgName : " + pkgName +
                "||isInstall : " + installed +
                "||nowVer : " + nowVersion +
                "||installVer : " + installedVersion +
                "||isUseless : " + useless +
                "||appName :" + appName;
    }
}
