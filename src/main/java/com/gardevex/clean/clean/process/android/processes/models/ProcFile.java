/*
 * Reads a text file, such as one under /proc, in full at construction and keeps the text in
 * content, so later reads need no further I/O. It extends File to carry the path. It is parcelled
 * by sending only the absolute path and the content, so a copy rebuilt from a parcel has the same
 * text without reading the disk.
 */
package com.gardevex.clean.clean.process.android.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable {
    public final String content;

    public ProcFile(String path) throws IOException {
        super(path);
        content = readFileContent(path);
    }

    /**
     * Joins lines with a newline and drops the final terminator. A file holding "a\nb\n" yields
     * "a\nb", and an empty file yields an empty string. Errors from opening or reading propagate,
     * and only a failure while closing is swallowed.
     */
    public static String readFileContent(String path) throws IOException {
        BufferedReader reader = null;

        try {
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new FileReader(path));
            // line terminator used by procfs
            String line = reader.readLine(), separator = "";
            while (line != null) {
                sb.append(separator).append(line);
                separator = "\n";
                line = reader.readLine();
            }
            return sb.toString();
        }
        finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                // continue
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(getAbsolutePath());
        out.writeString(content);
    }

    public static final Creator<ProcFile> CREATOR = new Creator<ProcFile>() {
        @Override
        public ProcFile createFromParcel(Parcel source) {
            return new ProcFile(source);
        }

        @Override
        public ProcFile[] newArray(int size) {
            return new ProcFile[size];
        }
    };

    /**
     * Reads the path first and then the content, the order in which writeToParcel writes them.
     */
    public ProcFile(Parcel in) {
        super(in.readString());
        content = in.readString();
    }

    @Override
    public long length() {
        return content.length();
    }
}
