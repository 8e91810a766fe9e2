// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError (the SDK is not served by
// Maven Central). Only the members the app calls.
package com.google.android.gms.ads;

/**
 * Why an ad request failed. The stand-in only ever reports NO_FILL.
 */
public final class LoadAdError {
    /** No ad is available for the request. */
    static final int NO_FILL = 3;

    private final int code;
    private final String message;

    LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No fill.");
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
