package com.gardevex.clean.javabean;

/**
 * One running app in a close list; the setters return this so they can be chained.
 */
public class BackgroundRunningApp {
    private String pkgName;
    private String appName;
    /**
     * Whether the row is ticked for closing; false until set.
     */
    private boolean checked;

    public String getPkgName() {
        return pkgName;
    }

    /**
     * Returns this, so a row can be built in one chain, as in new
     * BackgroundRunningApp().setPkgName(p).setAppName(n).
     */
    public BackgroundRunningApp setPkgName(String pkgName) {
        this.pkgName = pkgName;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    public BackgroundRunningApp setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public boolean isChecked() {
        return checked;
    }

    public BackgroundRunningApp setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }
}
