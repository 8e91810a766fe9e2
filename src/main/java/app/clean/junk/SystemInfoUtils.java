/*
 * Reads device memory and storage figures. Total RAM comes from `/proc/meminfo`, available RAM
 * from `ActivityManager`, and storage sizes from the external storage directory; two helpers turn
 * these into whole percentages.
 */
package app.clean.junk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class SystemInfoUtils {
    /**
     * Example: 4 GiB total with 1 GiB available gives 100 × 3 GiB / 4 GiB = 75.
     */
    public static int getMemoryUsagePercent(Context context) {
        long totalMemory = getTotalMemory();
        // A total of 0 from a failed read throws ArithmeticException here.
        return (int) ((100 * (totalMemory - getAvailMemory(context))) / totalMemory);
    }

    public static long getAvailMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public static long getTotalMemory() {
        // Fails on any error and returns 0.
        File file = new File("/proc/meminfo");
        long total;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            // first line is the total memory in kB, between ':' (58) and 'k' (107)
            String readLine = reader.readLine();
            // For a first line of "MemTotal: 3981264 kB" the text between the colon and the 'k' is
            // trimmed and parsed, then multiplied by 1024 to give bytes.
            total = Long.parseLong(readLine.substring(readLine.indexOf(':') + 1, readLine.indexOf('k')).trim()) * 1024;
        } catch (Exception e) {
            Log.d("CF", "getPhoneTotalMemorySize: " + e.getMessage());
            total = 0;
        }
        return total;
    }

    /**
     * Percentage of the total that is usable, 0 when the total is 0. Example: 16 GB usable of 64
     * GB gives 25.
     */
    public static int getStorageUsagePercent() {
        long totalStorage = getTotalStorage();
        long usableStorage = getUsableStorage();
        return totalStorage == 0 ? 0 : (int) ((100 * usableStorage) / totalStorage);
    }

    public static long getUsableStorage() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    public static long getTotalStorage() {
        return Environment.getExternalStorageDirectory().getTotalSpace();
    }


}
