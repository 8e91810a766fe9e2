/*
 * Base for all scan results: a size in bytes and an int type code that each subclass sets in its
 * constructor.
 */
package app.cache.model;

import app.util.LongSizeFormatter;

public class SizedItem {
    public long size ;
    public int type;
    public long getSize() {
        return size;
    }

    public String getSizeString() {
        // Formatting is left to LongSizeFormatter with the pattern #0.#.
        return LongSizeFormatter.formatLongWithUnit(size, "#0.#");
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }
}
