/*
 * Holds one app's lock setting: a nullable id, its package name and a lock flag.
 */
package com.gardevex.clean.db;

//进入到APP锁
public class AppLock {

    public Long id;
    public String packageName;
    public boolean isLock;

    public AppLock() {
    }

    /**
     * The parameter order (id, isLock, packageName) differs from the field declaration order, so
     * callers must pass the flag before the package name.
     */
    public AppLock(Long id, boolean isLock, String packageName) {
        this.id = id;
        this.isLock = isLock;
        this.packageName = packageName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean getIsLock() {
        return isLock;
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
    }
}
