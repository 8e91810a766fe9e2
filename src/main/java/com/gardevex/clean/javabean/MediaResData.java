/*
 * Holds one entry of a media list: a file path, flags for whether the entry is a title row, is
 * checked or is a GIF, the belongTo string and an int position. Every setter except setPosition
 * returns this, so several fields can be set in one chained call.
 */
package com.gardevex.clean.javabean;

public class MediaResData {
    public String path;
    public boolean isTitle;
    public boolean isChecked;
    public boolean isGifFile;
    public String belongTo;
    public int position;

    public boolean isTitle() {
        return isTitle;
    }

    public MediaResData setTitle(boolean title) {
        isTitle = title;
        return this;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public MediaResData setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    public String getPath() {
        return path;
    }

    public MediaResData setPath(String path) {
        this.path = path;
        return this;
    }

    public boolean isGifFile() {
        return isGifFile;
    }

    public MediaResData setGifFile(boolean gifFile) {
        isGifFile = gifFile;
        return this;
    }

    public String getBelongTo() {
        return belongTo;
    }

    public MediaResData setBelongTo(String belongTo) {
        this.belongTo = belongTo;
        return this;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns void, unlike the other setters here, so it has to come last in a chain.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
