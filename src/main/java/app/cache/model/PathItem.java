/*
 * Base for items located by a file path, adding path to SizedItem's size and type code.
 */
package app.cache.model;

public class PathItem extends SizedItem {
    public String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
