package com.gardevex.clean.javabean;

/**
 * One row of sensitive permissions: a group name and description, and how many of the app's
 * requested permissions fall in that group.
 */
public class AppPermissionInfo {
    public int count;
    public String permissionName;
    public String description;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
