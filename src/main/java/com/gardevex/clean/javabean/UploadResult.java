package com.gardevex.clean.javabean;

/**
 * The backend's answer to an upload, parsed by Gson; code 1 means the data was taken.
 */
public class UploadResult {
    /**
     * Stays 0 when the answer carries no code, which does not count as taken.
     */
    public int code;

    public int getCode() {
        return code;
    }
}
