/*
 * Reads a process's statm file through ProcFile and splits it on whitespace into fields. It
 * exposes the resident size in bytes, and the split fields are parcelled after the parent's path
 * and content.
 */
package com.gardevex.clean.clean.process.android.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

/**
 * The memory figures of a process, read from /proc/pid/statm (or from a parcel).
 */
public final class Statm extends ProcFile {
    public final String[] statmFields;

    public Statm(String path) throws IOException {
        super(path);
        statmFields = content.split("\\s+");
    }

    public static Statm forPid(int pid) throws IOException {
        return new Statm(String.format("/proc/%d/statm", pid));
    }

    /**
     * Resident set size in bytes: field 1 counts pages of 4 KiB.
     */
    public long getResidentSetSize() {
        // For content "5000 250 100", field 1 is 250, giving 250 * 4096 = 1,024,000 bytes. The
        // call throws if there are fewer than two fields or the value is not a number.
        return Long.parseLong(statmFields[1]) * 4096;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeStringArray(statmFields);
    }

    public static final Parcelable.Creator<Statm> CREATOR = new Parcelable.Creator<Statm>() {
        @Override
        public Statm createFromParcel(Parcel in) {
            return new Statm(in);
        }

        @Override
        public Statm[] newArray(int size) {
            return new Statm[size];
        }
    };

    public Statm(Parcel in) {
        super(in);
        // Runs after super(in) has consumed the path and content, mirroring the order used by
        // writeToParcel.
        statmFields = in.createStringArray();
    }
}
