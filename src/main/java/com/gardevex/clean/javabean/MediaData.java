/*
 * Describes one media file for the media lists. The setters return nothing, so unlike the chained
 * beans each field is set in its own statement. The public fields can also be written directly,
 * bypassing the setters.
 */
package com.gardevex.clean.javabean;

/**
 * A video or audio file read from the media store. Date is DATE_ADDED in seconds, time the
 * duration in milliseconds.
 */
public class MediaData {
    public enum MediaType {
        VIDEO, AUDIO
    }

    /**
     * Null until set; nothing here works out the type from the path or name.
     */
    public MediaType mediaType;
    public String name;
    public String path;
    /**
     * Because this is in seconds, multiply by 1000 before comparing it with millisecond clocks: a
     * date of 60 equals 60000 ms.
     */
    public long date;
    public long size;
    public long time;
    /**
     * False by default; a row starts unchecked.
     */
    public boolean isChecked;

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
