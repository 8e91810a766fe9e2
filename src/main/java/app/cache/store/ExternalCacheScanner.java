/*
 * Measures how much space one package's folder under Android/data on primary external storage
 * takes.
 */
package app.cache.store;

import android.os.Environment;

import app.clean.util.CleanFileUtil;

import java.io.File;

public class ExternalCacheScanner {
    public final String externalCacheDir;
    public ExternalCacheScanner() {
        externalCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "Android/data/";
    }

    /**
     * For package p the folder is storage/Android/data/p/, and its whole tree is summed. A missing
     * folder or a plain file gives 0 rather than an error.
     */
    public long computeSize(String packageName) {
        File pkgDir = new File(externalCacheDir + packageName + "/");
        if (pkgDir.exists() && pkgDir.isDirectory()) {
            return CleanFileUtil.getDirSize(pkgDir);
        }
        return 0;
    }

}
