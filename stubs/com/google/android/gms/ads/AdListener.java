// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (the SDK is not served by
// Maven Central). Only the members the app overrides; every body is empty so super calls are fine.
package com.google.android.gms.ads;

/**
 * Ad events. The stand-in's ad objects only ever report onAdFailedToLoad(LoadAdError), on the main
 * looper; its default body passes the code on to onAdFailedToLoad(int), so a listener that
 * overrides either form hears the failure once.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
        onAdFailedToLoad(adError.getCode());
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
