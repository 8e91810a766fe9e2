package com.gardevex.clean.javabean;

/**
 * One lockable app in the lock lists: its package name and whether it is chosen to be locked.
 */
public class AppLockData {
    public String pkgName;
    /**
     * Public like pkgName, so it can be read or written without the accessors.
     */
    public boolean checked;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
