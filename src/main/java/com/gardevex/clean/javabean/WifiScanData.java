/*
 * Tracks one Wi-Fi scan task by name and completion flag; the explicit constructor leaves the name
 * null and the flag false.
 */
package com.gardevex.clean.javabean;

public class WifiScanData {
    public String taskName;
    public boolean isCompleted;

    public WifiScanData() {
    }

    public String getTaskName() {
        return taskName;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }
}
