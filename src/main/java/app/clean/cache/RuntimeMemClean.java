/*
 * Measures the memory held by running apps and kills the ones chosen for cleaning, reporting items
 * and progress to a shared ScanState. scanProcesses first adds a whole-system memory entry when
 * enough time has passed. It then adds one item per running app, leaving out this app and apps
 * killed recently, and finally adds the APK files found by CleanFileUtil.queryApkFiles.
 * cleanProcesses uses up the list given to setItems, killing each app and recording the time in
 * the static lastCleanTimes map, which later scans read. Both end with updateScanByType(0) when no
 * exception occurs.
 */
package app.clean.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.clean.process.RunningAppInfo;

import app.clean.junk.SystemInfoUtils;
import app.clean.ScanState;
import app.cache.model.MemoryItem;
import app.cache.model.SizedItem;
import app.clean.util.CleanFileUtil;
import app.process.ProcessManager;
import app.util.AppPrefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RuntimeMemClean {

    public ScanState callback = null;
    public List<SizedItem> items;

    public RuntimeMemClean(ScanState callback) {
        this.callback = callback;
    }

    public void setItems(List<SizedItem> items) {
        this.items = items;
    }

    // last clean time of each killed app, keyed by package name
    public static HashMap<String, Long> lastCleanTimes = new HashMap<>();

    // clean processes by selections
    public void cleanProcesses() {
        try {
            // With no list set, the stage is still reported finished, so callers waiting on it are
            // not left hanging.
            if (items == null) {
                callback.updateScanByType(0);
                return;
            }
            // size is read once because remove(0) shrinks the list on each pass.
            int size = items.size();
            for (int i = 0; i < size; ++i) {
                if (callback.cancelled) break;
                // Always takes and removes the head, so the entries left after a cancel remain for
                // a later call. Each entry must be a MemoryItem whose path is used as the package
                // name.
                MemoryItem item = (MemoryItem) items.remove(0);
                ProcessManager.getInstance().killBackgroundApp(item.getPath());
                lastCleanTimes.put(item.getPath(), System.currentTimeMillis());
                callback.updateJunk(item);
                callback.notifyProgress();
            }
            callback.updateScanByType(0);
        } catch (Exception ex) {
            Log.d("CF", "RuntimeMemClean onClean: " + ex.getMessage());
        }
    }

    // scan running processes
    public void scanProcesses() {
        try {
            List<RunningAppInfo> runningApps = ProcessManager.getInstance().getRunningApps(true);
            Iterator<RunningAppInfo> itr = runningApps.iterator();
            ActivityManager mActivityManager = (ActivityManager) ProcessManager.getInstance().context.getSystemService(Context.ACTIVITY_SERVICE);
            RunningAppInfo item;
            Set<String> keys = lastCleanTimes.keySet();
            long sinceLast = System.currentTimeMillis() - AppPrefs.getAddSystemMemTime();
            // add the system memory entry when it was last added more than 12 hours ago
            if (!callback.cancelled && sinceLast > 43200000L) {
                long total = SystemInfoUtils.getTotalMemory();
                long available = SystemInfoUtils.getAvailMemory(BaseApplication.getContext());
                // The system entry's size is total minus available memory: 4 GB total with 1.5 GB
                // free gives 2.5 GB. It has an empty path and the system flag set.
                MemoryItem systemItem = new MemoryItem("", total - available, true);
                systemItem.setLabel(BaseApplication.getContext().getResources().getString(R.string.system_cache));
                callback.updateJunk(systemItem);
            }
            while (itr.hasNext()) {
                item = itr.next();
                if (callback.cancelled) break;
                // This app itself is never listed.
                if (item.packageName.equals(ProcessManager.getInstance().context.getPackageName())) continue;
                if (keys.contains(item.packageName)) {
                    long lastClean = lastCleanTimes.get(item.packageName);
                    sinceLast = System.currentTimeMillis() - lastClean;
                    // skip apps cleaned within the last 5 minutes
                    if (sinceLast < 300000L) continue;
                    // A kill older than the window is dropped from the map, so the app is measured
                    // again and the entry does not linger.
                    lastCleanTimes.remove(item.packageName);
                }
                // The pid collection is copied into the int array that getProcessMemoryInfo takes,
                // and the app's size is the sum of its processes' PSS.
                int[] pids = new int[item.pids.size()];
                int i = 0;
                for (Integer pid : item.pids) {
                    pids[i++] = pid;
                }
                Debug.MemoryInfo[] memInfos = mActivityManager.getProcessMemoryInfo(pids);
                long pss = 0;
                for (Debug.MemoryInfo mem : memInfos) {
                    // getTotalPss is in KiB, so it is multiplied by 1024 to get bytes.
                    pss += mem.getTotalPss() * 1024L;
                }
                // Apps whose processes report no PSS are not listed.
                if (pss != 0) {
                    MemoryItem pinfo = new MemoryItem(item.packageName, pss, item.isSystem);
                    callback.updateJunk(pinfo);
                }
            }
            // APK files on storage are found within this same stage, before it is reported done.
            CleanFileUtil.queryApkFiles(ProcessManager.getInstance().context, callback);
            callback.updateScanByType(0);
        } catch (Exception ex) {
            Log.d("CF", "RuntimeMemClean onScan: " + ex.getMessage());
        }
    }

}
