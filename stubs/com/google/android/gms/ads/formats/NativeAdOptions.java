// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAdOptions (the SDK is
// not served by Maven Central). Only the members the app calls; the options are only kept.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    /** The AdChoices icon goes in the top left corner. */
    public static final int ADCHOICES_TOP_LEFT = 0;

    private final boolean returnUrlsForImageAssets;
    private final int adChoicesPlacement;
    private final int mediaAspectRatio;

    private NativeAdOptions(Builder builder) {
        this.returnUrlsForImageAssets = builder.returnUrlsForImageAssets;
        this.adChoicesPlacement = builder.adChoicesPlacement;
        this.mediaAspectRatio = builder.mediaAspectRatio;
    }

    public static final class Builder {
        private boolean returnUrlsForImageAssets;
        private int adChoicesPlacement;
        private int mediaAspectRatio;

        public Builder() {
        }

        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            this.returnUrlsForImageAssets = returnUrls;
            return this;
        }

        public Builder setAdChoicesPlacement(int placement) {
            this.adChoicesPlacement = placement;
            return this;
        }

        public Builder setMediaAspectRatio(int mediaAspectRatio) {
            this.mediaAspectRatio = mediaAspectRatio;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
