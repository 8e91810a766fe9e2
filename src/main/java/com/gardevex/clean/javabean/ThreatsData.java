/*
 * Holds one threat category: a type string, a contentFormat string, a count and the int iconRes,
 * with plain setters that return void.
 */
package com.gardevex.clean.javabean;

public class ThreatsData {
    public String type;
    public String contentFormat;
    public int count;
    public int iconRes;

    public String getType() {
        return type;
    }

    /**
     * Returned as stored; nothing here applies it to count or any other value.
     */
    public String getContentFormat() {
        return contentFormat;
    }

    public int getCount() {
        return count;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContentFormat(String contentFormat) {
        this.contentFormat = contentFormat;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
