/*
 * Final step after a scan: shows the interstitial held by the activity, reached through the
 * ScanEndRunnable's listener, if one was created.
 */
package com.gardevex.clean.activity;

public class ShowAdRunnable implements Runnable {
    public final ScanEndRunnable scanEnd;

    public ShowAdRunnable(ScanEndRunnable scanEnd) {
        this.scanEnd = scanEnd;
    }

    @Override
    public void run() {
        if (scanEnd.listener.activity.interstitialAd != null) {
            scanEnd.listener.activity.interstitialAd.showInterstitial();
        }
    }
}
