package com.gardevex.clean.clean.process.android.processes.models;

import java.io.IOException;

/**
 * A process under /proc that belongs to an app. Its name is the first part of
 * /proc/pid/cmdline, which for an app is the package name, with ":suffix" for a sub-process.
 */
public class AndroidAppProcess {

    /**
     * Thrown for a pid that is no app process (a native daemon or a kernel thread).
     */
    public static final class NotAndroidAppProcessException extends Exception {
        public NotAndroidAppProcessException(int pid) {
            super(String.format("The process %d does not belong to any application", pid));
        }
    }

    public final String name;
    public final int pid;

    public AndroidAppProcess(int pid) throws IOException, NotAndroidAppProcessException {
        this.pid = pid;
        // The arguments in cmdline are separated by NUL characters; the first is the name.
        String cmdline = ProcFile.readFileContent(String.format("/proc/%d/cmdline", pid));
        // Without a NUL there is only one argument, so the whole content is the name.
        int end = cmdline.indexOf('\0');
        name = (end >= 0 ? cmdline.substring(0, end) : cmdline).trim();
        // Example: "/system/bin/vold" starts with '/' and "kworker/0:1" has no dot, so both are
        // rejected.
        if (name.isEmpty() || name.startsWith("/") || !name.contains(".")) {
            throw new NotAndroidAppProcessException(pid);
        }
    }

    /**
     * The name without any ":suffix", e.g. "com.example:remote" gives "com.example".
     */
    public String getPackageName() {
        // A name without a colon comes back unchanged.
        return name.split(":")[0];
    }

    public Statm statm() throws IOException {
        return Statm.forPid(pid);
    }
}
