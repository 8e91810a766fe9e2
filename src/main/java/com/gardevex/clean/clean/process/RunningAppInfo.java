/*
 * Holds the details of one running app, covering process, package, CPU, memory, cache and
 * identifiers, and lets it travel between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, because values are read back by
 * position.
 */
package com.gardevex.clean.clean.process;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RunningAppInfo implements Parcelable {
    public String processName;
    public String label;
    public String packageName;
    public boolean isSystem;
    public ApplicationInfo appInfo;
    public float cpuUsage;
    public long memory;
    public ArrayList<Integer> pids;
    public int uid;
    public long cacheSize;
    public long startTime;

    /**
     * Starts pids as an empty list so callers can add process ids straight away.
     */
    public RunningAppInfo() {
        pids = new ArrayList<>();
    }

    public RunningAppInfo(Parcel in) {
        processName = in.readString();
        packageName = in.readString();
        // isSystem travels as a single byte, 1 for true and 0 for false, matching writeToParcel.
        isSystem = in.readByte() != 0;
        appInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        cpuUsage = in.readFloat();
        uid = in.readInt();
        memory=in.readLong();
        cacheSize=in.readLong();
    }

    public static final Creator<RunningAppInfo> CREATOR = new Creator<RunningAppInfo>() {
        @Override
        public RunningAppInfo createFromParcel(Parcel in) {
            return new RunningAppInfo(in);
        }

        @Override
        public RunningAppInfo[] newArray(int size) {
            return new RunningAppInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(processName);
        dest.writeString(packageName);
        dest.writeByte((byte) (isSystem ? 1 : 0));
        dest.writeParcelable(appInfo, flags);
        dest.writeFloat(cpuUsage);
        dest.writeInt(uid);
        dest.writeLong(memory);
        dest.writeLong(cacheSize);
    }
}
