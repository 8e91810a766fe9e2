package com.gardevex.clean.clean.process.android.processes.models;

import android.os.Parcel;

import java.io.IOException;

public final class Stat extends ProcFile {
    public final String[] statFields;

    public Stat(String path) throws IOException {
        super(path);
        // Split on runs of whitespace: index 0 is the pid and index 1 is the name in parentheses.
        statFields = content.split("\\s+");
    }

    /**
     * Create a Stat object from the {@code stat} file of a specific process.
     *
     * @param pid The process's PID
     * @return A {@code Stat} instance reflecting the file at location {@code /proc/pid/stat}
     * @throws IOException if any IO error occurs when attempting to read the file
     */
    public static Stat forPid(int pid) throws IOException {
        return new Stat(String.format("/proc/%d/stat", pid));
    }

    /**
     * Get the process name. Might look weird if the process name contains weird characters.
     *
     * @return The process name
     */
    public String getProcessName() {
        // Returns "" when there are fewer than two fields instead of throwing.
        return statFields.length >= 2 ? statFields[1].replace("(", "").replace(")", "") : "";
    }

    /**
     * Get the CPU the process last ran on, at field index 38 of the stat file.
     *
     * @return The value of field index 38
     */
    public int getProcessor() {
        // Throws if the file has fewer than 39 fields or the value is not an integer.
        return Integer.parseInt(statFields[38]);
    }

    /**
     * Gets the time when the process started after system boot.
     *
     * @return Process start time
     */
    public long getStartTime() {
        // Field 21 is the start time in clock ticks since boot, not milliseconds.
        return Long.parseLong(statFields[21]);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeStringArray(statFields);
    }

    public static final Creator<Stat> CREATOR = new Creator<Stat>() {
        @Override
        public Stat createFromParcel(Parcel source) {
            return new Stat(source);
        }

        @Override
        public Stat[] newArray(int size) {
            return new Stat[size];
        }
    };

    /**
     * The ProcFile part is read first, then the field array, matching writeToParcel.
     */
    public Stat(Parcel in) {
        super(in);
        statFields = in.createStringArray();
    }
}
