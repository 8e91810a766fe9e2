/*
 * Asks the system for per-app cache sizes and to free cache storage, through hidden PackageManager
 * methods reached by reflection, and acts only when legacyClean is set. checkApiLevel must run
 * first. It sets the static legacyClean flag when the SDK level is below Android O and posts an
 * ApiLevelEvent. Until then, scanPackages and freeStorage return at once and countPackages gives
 * 0. scanPackages passes every installed package to one PackageStatsObserver, whose callbacks
 * report items and progress to the shared ScanState. freeStorage reports one progress step per
 * installed package after its request returns or fails.
 */
package app.clean.cache;

import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.util.Log;

import app.clean.CleanManager;
import app.clean.ScanState;
import app.clean.event.ApiLevelEvent;
import app.cache.model.SystemCacheItem;
import app.process.ProcessManager;

import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApiCacheClean {

    /**
     * Receives items and progress, and its cancelled flag stops every loop here; it is
     * dereferenced without a null check, so it must be set before any scan or clean.
     */
    public ScanState callback = null;
    public static boolean legacyClean = false;

    public ApiCacheClean(ScanState callback) {
        this.callback = callback;
    }

    public static void checkApiLevel() {
        legacyClean = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
        EventBus.getDefault().post(new ApiLevelEvent(legacyClean));
    }

    public static int countPackages() {
        // On newer systems this gives 0, so the stage adds no progress steps.
        return legacyClean ? CleanManager.getInstance().installedPackages.size() : 0;
    }

    public void freeStorage() {
        if (!legacyClean) return;
        PackageManager pm = ProcessManager.getInstance().context.getPackageManager();
        try {
            Method m = PackageManager.class.getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            m.setAccessible(true);
            // Asking for Long.MAX_VALUE bytes requests the largest possible amount; the
            // RemoveObserver ignores the outcome.
            m.invoke(pm, Long.MAX_VALUE, new RemoveObserver());
        } catch (Exception ex) {
            Log.d("CF", "onClean: " + ex.getMessage());
        } finally {
            // advance the progress by one step per installed package
            int size = countPackages();
            for (int i = 0; i < size; i++) {
                // These steps run in finally, so the stage still reports countPackages() steps
                // when the reflective call throws; once cancelled, no further steps are reported.
                if (!callback.cancelled) {
                    callback.updateProgress("", 1);
                    callback.notifyProgress();
                    callback.updateScanByType(1);
                }
            }
        }
    }

    public void scanPackages() {
        try {
            if (!legacyClean) return;
            PackageStatsObserver observer = new PackageStatsObserver();
            List<String> installedApps = CleanManager.getInstance().installedPackages;
            for (String pkg : installedApps) {
                if (callback.cancelled)
                    return;
                try {
                    // Each package is queried on its own, and the result comes back through the
                    // shared observer's callback rather than as a return value.
                    Method getPackageSizeInfo = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    getPackageSizeInfo.invoke(ProcessManager.getInstance().context.getPackageManager(), pkg, observer);
                } catch (Exception ex) {
                    Log.d("CF", "onScan: " + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            Log.d("CF", "ApiCacheClean onScan: " + ex.getMessage());
        }
    }

    /**
     * Supplied only so the hidden call has an observer; the completion result is ignored.
     */
    public static class RemoveObserver extends IPackageDataObserver.Stub {
        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) {

        }
    }

    /**
     * An inner class, so its callbacks reach the enclosing instance's callback.
     */
    public class PackageStatsObserver extends IPackageStatsObserver.Stub {

        /**
         * total is fixed at construction to the installed package count; the stage is reported
         * finished when completed reaches it.
         */
        public int completed = 0, total;

        public PackageStatsObserver() {
            total = CleanManager.getInstance().installedPackages.size();
        }

        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
            // Callbacks after a cancel return before counting, so completed never reaches total
            // and the stage-finished report is not sent.
            if (callback.cancelled) return;
            if (stats != null) {
                // Caches under 51200 bytes are reported as size 0: 40000 gives 0, while 60000
                // stays 60000. The package name is passed as both the first and the third
                // argument.
                SystemCacheItem item = new SystemCacheItem(stats.packageName, stats.cacheSize < 51200L ? 0 : stats.cacheSize, stats.packageName, 0);
                callback.updateJunk(item);
                callback.updateProgress(stats.packageName, 1);
            } else {
                // A null stats still yields an empty item and a progress step, so the callback
                // counts toward total.
                SystemCacheItem item = new SystemCacheItem("", 0, "", 0);
                callback.updateJunk(item);
                callback.updateProgress("", 1);
            }
            completed++;
            if (completed == total)
                callback.updateScanByType(1);
        }

    }

}
