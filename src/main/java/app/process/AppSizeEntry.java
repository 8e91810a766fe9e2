/*
 * ProcessManager.loadAppSizes builds one per installed package from label and size.
 */
package app.process;

public class AppSizeEntry {

    public AppSizeEntry(String label, long size) {
    }
}
