// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (the SDK is not served by
// Maven Central). Only the members the app calls.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
