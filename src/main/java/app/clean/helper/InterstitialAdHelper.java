/*
 * Loads and shows full-screen interstitial ads through one InterstitialAd per instance, and skips
 * everything for VIP users or when ads are disabled app-wide. Either load method creates the ad
 * lazily and keeps it for reuse. showInterstitial displays the ad only once it reports loaded, so
 * a load must come first. onDestroy detaches the listener and drops the ad, so the next load
 * creates a new one. adListener is static, so the field holds whichever listener any instance set
 * last, or null after any instance's onDestroy.
 */
package app.clean.helper;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.interfaces.IAdsLifeCycle;

import app.util.AppPrefs;

public class InterstitialAdHelper implements IAdsLifeCycle {
    /**
     * Created by the first load call and reused until onDestroy sets it back to null.
     */
    public InterstitialAd interstitialAd;
    public static AdListener adListener;

    public void loadInterstitial(String id) {
        try {
            if(!MyApplication.adsEnabled)return;
            if(AppPrefs.isVip())return;
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(BaseApplication.getContext());
                // Only this path sets immersive mode; an ad first created by
                // loadInterstitialWithListener never gets it.
                interstitialAd.setImmersiveMode(true);
                interstitialAd.setAdUnitId(id);
                // This logging listener is built and attached only when the ad is created. If the
                // ad already exists, a listener set earlier by loadInterstitialWithListener stays
                // attached.
                adListener = new AdListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Code to be executed when an ad request fails.
                        Log.d("LoadInsertPageHelper", "onAdFailedToLoad: Interstitial " + adError.getCode());
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        Log.d("LoadInsertPageHelper", "onAdLoaded: Interstitial onLoaded");
                    }

                    @Override
                    public void onAdOpened() {
                    }
                };
                interstitialAd.setAdListener(adListener);
            }
            // Skips a new request while one is still in flight or an ad is already loaded and
            // waiting to be shown.
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded() && MyApplication.adsEnabled) {
                AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(interstitialAdRequest);
            }
        } catch (Exception e) {
            Log.i("LoadInsertPageHelper", "loadAdsForInsertPage: " + e.getMessage());
        }
    }

    /**
     * The given listener is attached to the ad on every call, so it replaces the listener of an
     * earlier call.
     */
    public void loadInterstitialWithListener(String id, AdListener adListener) {
        try {
            if(AppPrefs.isVip())return;
            if(!MyApplication.adsEnabled)return;
            InterstitialAdHelper.adListener = adListener;
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(BaseApplication.getContext());
                interstitialAd.setAdUnitId(id);
            }
            interstitialAd.setAdListener(InterstitialAdHelper.adListener);
            // Unlike loadInterstitial, this requests again even when an ad is already loaded, as
            // long as no request is running.
            if (!interstitialAd.isLoading() && MyApplication.adsEnabled) {
                AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(interstitialAdRequest);
            }
        } catch (Exception e) {
            Log.i("LoadInsertPageHelper", "loadAdsForInsertPage: " + e.getMessage());
        }
    }

    public void showInterstitial() {
        if(AppPrefs.isVip())return;
        if(!MyApplication.adsEnabled)return;
        // When no ad is ready, the call does nothing and does not start a load.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Clearing the static field affects every instance.
            adListener = null;
            if (interstitialAd != null) {
                interstitialAd.setAdListener(null);
            }
            interstitialAd = null;
        } catch (Exception e) {
            Log.d("LoadInsertPageHelper", "onDestroy: " + e.getMessage());
        }
    }

    /**
     * No work is needed on pause or resume for an interstitial here; these methods satisfy
     * IAdsLifeCycle.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
