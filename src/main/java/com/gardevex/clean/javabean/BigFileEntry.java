package com.gardevex.clean.javabean;

/**
 * A large file found in the media store, with its selection flag.
 */
public class BigFileEntry {
    public String path;
    public String name;
    /**
     * Size in bytes, as the media store gives it.
     */
    public long size;
    public boolean isSelected;
}
