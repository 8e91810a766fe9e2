/*
 * Memory-use entry with type code 4. It extends SizedItem directly and keeps its own path field,
 * which is also the value passed to PackageUtil to get the label.
 */
package app.cache.model;

import android.content.Context;

import app.clean.util.PackageUtil;
import app.process.ProcessManager;

public class MemoryItem extends SizedItem {
    public String label;
    public String path;
    public boolean system;

    public MemoryItem(String path, long size,boolean system) {
        this.path = path;
        this.size = size;
        this.system = system;
        this.type = 4;
        // The label is looked up during construction, so building one needs
        // ProcessManager.getInstance() to hold a usable context.
        loadLabel();
    }

    /**
     * Declared final because the constructor calls it; label is whatever
     * PackageUtil.getAppNameFromPkg returns for path.
     */
    public final void loadLabel() {
        Context context = ProcessManager.getInstance().context;
        this.label = PackageUtil.getAppNameFromPkg(context, path);
    }

    public String getLabel() {
        return label;
    }

    public String getPath() {
        return path;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return  " path : " + path +
                "||sizeString : " + size +
                "||type : Mem" +
                "||isSys : " + system;
    }
}
