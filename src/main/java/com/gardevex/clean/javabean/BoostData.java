package com.gardevex.clean.javabean;

/**
 * A game tile: the package name and whether it is checked. Setters return this for chaining.
 */
public class BoostData {
    public String pkgName;
    /**
     * Public, so it can be read or written without the accessors.
     */
    public boolean isChecked;

    public String getPkgName() {
        return pkgName;
    }

    public BoostData setPkgName(String pkgName) {
        this.pkgName = pkgName;
        return this;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public BoostData setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }
}
