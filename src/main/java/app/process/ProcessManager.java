/*
 * Lists running apps and tracks a label and size per installed package. init creates a shared
 * instance whose constructor fetches the activity and package managers and starts a background
 * task that fills appEntries. getRunningApps picks its source by SDK level: above M it groups
 * running services by package, otherwise it groups /proc app processes from ProcessReader and
 * attaches resident memory. Both paths skip the calling app itself and collapse several processes
 * of one package into a single RunningAppInfo holding all their pids.
 */
package app.process;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.gardevex.clean.clean.process.RunningAppInfo;
import com.gardevex.clean.clean.process.android.processes.models.AndroidAppProcess;

import app.cache.store.ExternalCacheScanner;
import app.process.procfs.ProcessReader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProcessManager {

    /**
     * Null until init runs; getInstance returns it as is, so init must be called first.
     */
    public static ProcessManager instance;

    public static ProcessManager getInstance() {
        return instance;
    }

    /**
     * Creates the instance only on the first call; later calls with another context keep the first
     * one.
     */
    public static void init(Context ctx) {
        if (instance == null) {
            instance = new ProcessManager(ctx);
        }
    }

    public Context context;
    public ActivityManager activityManager;
    public PackageManager packageManager;
    public ExternalCacheScanner cacheScanner;
    /**
     * Keyed by package name and filled by the task loadAppSizes starts, so it may be empty or
     * partial right after construction.
     */
    public HashMap<String, AppSizeEntry> appEntries;

    public ProcessManager(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = context.getPackageManager();
        cacheScanner = new ExternalCacheScanner();
        appEntries = new HashMap<>();

        // Starts the size scan asynchronously; the constructor returns before any entry is added.
        loadAppSizes();
    }

    /**
     * Above M (API 23), so from N on, service records are used; on M and below the /proc listing
     * is read.
     */
    public List<RunningAppInfo> getRunningApps(boolean ignoreSystemApp) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return getRunningServices(ignoreSystemApp);
        } else {
            return getRunningProcesses(ignoreSystemApp);
        }

    }

    /**
     * Yields one RunningAppInfo per package in /proc order, dropping packages whose
     * ApplicationInfo lookup fails and system apps when ignoreSystemApp is true.
     */
    public final List<RunningAppInfo> getRunningProcesses(boolean ignoreSystemApp) {
        HashMap<String, RunningAppInfo> stored = new HashMap<>();
        ArrayList<RunningAppInfo> runningApps = new ArrayList<>();
        List<AndroidAppProcess> processes = ProcessReader.listProcesses();

        for (AndroidAppProcess ps : processes) {
            String processName = ps.getPackageName();
            // Skips the app running this code.
            if (TextUtils.equals(processName, context.getPackageName()))
            {
                continue;
            }

            RunningAppInfo info = stored.get(processName);
            // A later process of an already seen package only adds its pid, and memory keeps the
            // smaller resident size: 40000 then 25000 leaves 25000.
            if (info != null) {
                long mem = getProcessMemory(ps);
                if (mem < info.memory) {
                    info.memory = mem;
                }
                info.pids.add(ps.pid);
                continue;
            }

            ApplicationInfo ai = null;
            try {
                ai = packageManager.getApplicationInfo(processName,
                        PackageManager.GET_META_DATA);
            }  catch (Exception e) {
                Log.d("CF", "getRunningProcess: "+e.getMessage());
            }
            if (ai == null)
                continue;

            boolean isSystem = PackageUtils.isSystemApp(ai);
            if (isSystem && ignoreSystemApp)
                continue;

            info = new RunningAppInfo();

            info.label = packageManager.getApplicationLabel(ai).toString();
            info.pids.add(ps.pid);
            info.packageName = ai.packageName;
            info.isSystem = isSystem;
            info.appInfo = ai;

            // result is not used
            packageManager.getLaunchIntentForPackage(info.packageName);
            // getProcessMemory gives 0 if reading statm fails.
            info.memory = getProcessMemory(ps);

            runningApps.add(info);
            stored.put(processName, info);
        }

        return runningApps;
    }

    /**
     * Groups the same way as getRunningProcesses but from service records, requesting up to
     * Integer.MAX_VALUE of them; memory is never set on this path.
     */
    public List<RunningAppInfo> getRunningServices(boolean ignoreSystemApp) {
        HashMap<String, RunningAppInfo> stored = new HashMap<>();
        ArrayList<RunningAppInfo> runningApps = new ArrayList<>();
        List<ActivityManager.RunningServiceInfo> processes = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo ps : processes) {
            // Drops any suffix after the first colon, so com.example.app:remote becomes
            // com.example.app and services of one package group together.
            String processName = ps.process.split(":")[0];
            if (TextUtils.equals(processName, context.getPackageName()))
                continue;

            Log.d("ProcessManager", "Running Service:"+processName);
            RunningAppInfo info = stored.get(processName);
            if (info != null) {
                // Each further service of an already grouped package only adds its pid.
                info.pids.add(ps.pid);
                continue;
            }

            ApplicationInfo ai = null;
            try {
                ai = packageManager.getApplicationInfo(processName,
                        PackageManager.GET_META_DATA);

            }  catch (Exception e) {
                Log.d("ProcessManager", "getRunningService: "+e.getMessage());
            }
            if (ai == null)
                continue;

            boolean isSystem = PackageUtils.isSystemApp(ai);
            if (isSystem && ignoreSystemApp)
                continue;

            info = new RunningAppInfo();

            info.label = packageManager.getApplicationLabel(ai).toString();
            info.pids.add(ps.pid);
            info.packageName = ai.packageName;
            info.isSystem = isSystem;
            info.appInfo = ai;

            // result is not used
            packageManager.getLaunchIntentForPackage(info.packageName);

            runningApps.add(info);
            stored.put(processName, info);
        }

        return runningApps;
    }

    public final long getProcessMemory(AndroidAppProcess ps) {
        long mem = 0;
        try {
            // Any exception from statm leaves mem at 0 instead of propagating.
            mem = ps.statm().getResidentSetSize() ;
        } catch (Exception e) {
        }
        return mem;
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadAppSizes() {
        new AsyncTask<Void, Void, Void>(){
            @Override
            public Void doInBackground(Void... voids) {
                PackageManager pm = context.getPackageManager();
                List<PackageInfo> packages = PackageUtils.getInstalledPackages(context, false);
                for (PackageInfo app : packages) {
                    long size = cacheScanner.computeSize(app.packageName);
                    String name = app.packageName;
                    try {
                        ApplicationInfo ai = pm.getApplicationInfo(app.packageName,
                                PackageManager.GET_META_DATA);
                        // If the lookup throws, or the label is not a String and the cast fails,
                        // name stays the package name and size keeps its computed value.
                        name = (String)pm.getApplicationLabel(ai);
                        // When computeSize returns 0, the APK file length at sourceDir is used
                        // instead.
                        if (size == 0) {
                            size = new File(ai.sourceDir).length();
                        }
                    }
                    catch (Exception e) {
                        Log.d("ProcessManager", "doInBackground: "+e.getMessage());
                    }
                    // Every package gets an entry, even when its ApplicationInfo lookup failed.
                    appEntries.put(app.packageName, new AppSizeEntry(name, size));
                }

                return null;
            }
        }.execute();

    }

    public void killBackgroundApp(String packageName) {
        // Delegates to ActivityManager.killBackgroundProcesses, which acts only on background
        // processes of that package.
        activityManager.killBackgroundProcesses(packageName);
    }
}
