// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.UnifiedNativeAd (the SDK is
// not served by Maven Central). Only the members the app calls. The stand-in AdLoader never
// delivers one.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
