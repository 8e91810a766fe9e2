/*
 * Row object for the intercept table. It holds a nullable id that stays null until the database
 * assigns one on insert, an intercept flag, and the package name that the helper queries by.
 */
package com.gardevex.clean.db;

public class InterceptNotification {
    public Long id;

    public boolean isIntercept;

    public String packageName;

    public InterceptNotification(Long id,boolean isIntercept,String packageName) {
        this.id = id;
        this.isIntercept = isIntercept;
        this.packageName = packageName;
    }

    public InterceptNotification() {
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIsIntercept() {
        return this.isIntercept;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
