/*
 * Holds the data of one suggested-function card: a tag, an int image value, a name, a description,
 * a click text and a recently-completed flag. Every setter returns this, so a card is built in one
 * chain such as new ExpandFunction().setTag(t).setName(n).setRecentCompleted(true). Fields not set
 * in the chain keep Java defaults: null for the strings, 0 for imgRes and false for the flag.
 */
package com.gardevex.clean.javabean;

/**
 * A function suggested on a result page. The setters return this so they can be chained.
 */
public class ExpandFunction {
    private String tag;
    private int imgRes;
    private String name;
    private String describe;
    private String clickText;
    /**
     * Stays false unless setRecentCompleted(true) is chained in.
     */
    private boolean recentCompleted;

    public String getTag() {
        return tag;
    }

    public ExpandFunction setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public int getImgRes() {
        return imgRes;
    }

    public ExpandFunction setImgRes(int imgRes) {
        this.imgRes = imgRes;
        return this;
    }

    public String getName() {
        return name;
    }

    public ExpandFunction setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescribe() {
        return describe;
    }

    public ExpandFunction setDescribe(String describe) {
        this.describe = describe;
        return this;
    }

    public String getClickText() {
        return clickText;
    }

    public ExpandFunction setClickText(String clickText) {
        this.clickText = clickText;
        return this;
    }

    public boolean isRecentCompleted() {
        return recentCompleted;
    }

    public ExpandFunction setRecentCompleted(boolean recentCompleted) {
        this.recentCompleted = recentCompleted;
        return this;
    }
}
