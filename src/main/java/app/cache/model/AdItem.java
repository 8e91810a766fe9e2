/*
 * Model for an ad-related file found by a scan, with a path and size from PathItem plus a
 * description, tagged with type code 3.
 */
package app.cache.model;

public class AdItem extends PathItem {
    public String desc;

    public AdItem(String path, String desc) {
        // Size starts at 0 when the caller has none.
        this(path,0L,desc);
    }

    public AdItem(String path, long size, String desc) {
        this.path = path;
        this.size = size;
        this.type = 3;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return " path : " + path +
                "||sizeString : " + size +
                "||type : AD" +
                "||desc : " + desc;
    }

    public String getDesc() {
        return desc;
    }
}
