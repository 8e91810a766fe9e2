package com.gardevex.clean.clean.process.android.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The only constructor takes a Parcel, so the fields always come from a parcel.
 */
public final class Statm extends ProcFile {
    public final String[] statmFields;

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

    /**
     * super reads the path and content first. The field array follows, as written in
     * writeToParcel.
     */
    public Statm(Parcel in) {
        super(in);
        statmFields = in.createStringArray();
    }
}
