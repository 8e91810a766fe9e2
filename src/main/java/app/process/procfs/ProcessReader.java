/*
 * Enumerates Android app processes by scanning /proc and building an AndroidAppProcess for each
 * numeric directory, with all logging gated by the static debug flag. listProcesses is the entry
 * point; logError reports read failures from it, and logDebug formats messages only when debug is
 * on.
 */
package app.process.procfs;

import android.util.Log;

import com.gardevex.clean.clean.process.android.processes.models.AndroidAppProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessReader {
    /**
     * False by default, which silences both log helpers.
     */
    public static boolean debug;

    public static List<AndroidAppProcess> listProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<>();
        File[] files = new File("/proc").listFiles();

        for (File file : files) {
            if (!file.isDirectory()) {
                continue;
            }

            int pid;
            try {
                // Only numeric names are pids, so /proc/1234 yields 1234 while /proc/self is
                // skipped.
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue;
            }

            try {
                // Processes that are not app processes are dropped silently, while read failures
                // are logged and that pid skipped.
                processes.add(new AndroidAppProcess(pid));
            } catch (AndroidAppProcess.NotAndroidAppProcessException ignored) {

            } catch (IOException e) {
                logError(e, "Error reading from /proc/%d.", pid);
            }
        }

        return processes;
    }

    public static void logDebug(String message, Object... args) {
        if (!ProcessReader.debug) {
            return;
        }

        String logString = message;
        // Formats only when args are given, so a message with a literal percent sign and no args
        // is logged unchanged.
        if (args.length != 0) {
            logString = String.format(message, args);
        }
        Log.d("AndroidProcesses", logString);
    }

    public static void logError(Throwable t, String message, Object... args) {
        if (ProcessReader.debug) {
            String logString = message;
            // Same rule as logDebug: without args the message is logged as is, here together with
            // the throwable.
            if (args.length != 0) {
                logString = String.format(message, args);
            }
            Log.d("AndroidProcesses", logString, t);
        }
    }
}
