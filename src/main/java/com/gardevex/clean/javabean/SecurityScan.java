/*
 * Describes one security scan task: its name, the int resImg and a completed flag. Each setter
 * returns this, so a task can be built in one chained call.
 */
package com.gardevex.clean.javabean;

public class SecurityScan {
    public String taskName;
    public int resImg;
    public boolean isCompleted;

    public String getTaskName() {
        return taskName;
    }

    public int getResImg() {
        return resImg;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public SecurityScan setTaskName(String taskName) {
        this.taskName = taskName;
        return this;
    }

    public SecurityScan setResImg(int resImg) {
        this.resImg = resImg;
        return this;
    }

    public SecurityScan setCompleted(boolean completed) {
        isCompleted = completed;
        return this;
    }
}
