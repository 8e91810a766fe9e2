/*
 * Pairs a package name with an int count, reachable through both the public fields and plain
 * getters and setters.
 */
package com.gardevex.clean.javabean;

public class Permission {
    public int count;
    public String pkgName;

    public int getCount() {
        return count;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
