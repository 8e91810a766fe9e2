/*
 * Loads one unified native ad at a time on the app's executor and hands it to a TemplateView on
 * request. loadNativeAd resets the retry count, tells the listener a load started and schedules
 * loadAdInBackground. That method builds a fresh AdLoader after a short pause and requests an ad.
 * The loaded callback stores the ad, sets loaded and calls loadCompleted; a failure clears loaded
 * and reports loadFail. The loaded callback never fills the template, so callers bind it with
 * bindTemplateView after loadCompleted. release destroys the ad and drops the listener and request
 * builder.
 */
package app.clean.helper;

import android.util.Log;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.interfaces.IAdLoadListener;

import app.util.AppPrefs;

public class NativeAdHelper {
    /**
     * True once an ad arrives; cleared by a failed load or by release.
     */
    public boolean loaded = false;
    /**
     * Counts failed loads; loadNativeAd and each successful load reset it to zero.
     */
    public int retryCount = 0;
    public UnifiedNativeAd nativeAd;
    public AdLoader.Builder adLoaderBuilder;
    public IAdLoadListener loadListener;
    public AdRequest.Builder requestBuilder;
    public TemplateView templateView;
    /**
     * Read from resources when the helper is constructed; loadNativeAd replaces it with the
     * caller's unit id.
     */
    public String adUnitId = BaseApplication.getContext().getResources().getString(R.string.ads_test_native);
    /**
     * Null while a background load is being set up, which makes bindTemplateView skip binding.
     */
    public AdLoader adLoader;

    public NativeAdHelper() {
        requestBuilder = new AdRequest.Builder();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadNativeAd(String adUnitId) {
        try {
            // Returning here skips startLoad, so the listener hears nothing when ads are off or
            // the user is VIP.
            if(!MyApplication.adsEnabled)return;
            if(AppPrefs.isVip())return;
            this.adUnitId = adUnitId;
            retryCount = 0;
            if (loadListener != null) {
                loadListener.startLoad();
            }
            loadAdInBackground();
        } catch (Exception e) {
            Log.d("CF", "LoadNativeHelper loadAdsForNative: " + e.getMessage());
        }
    }

    public void release() {
        if (nativeAd != null) {
            // The ad is destroyed before its reference is dropped.
            nativeAd.destroy();
        }
        loadListener = null;
        nativeAd = null;
        adLoader = null;
        // With requestBuilder gone, a later load throws inside the background task and is only
        // logged, so a released helper cannot load again.
        requestBuilder = null;
        templateView = null;
        loaded = false;
    }

    public final void loadAdInBackground() {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 300 ms on the executor thread before building the loader.
                    Thread.sleep(300);
                    // Cleared first so that bindTemplateView cannot bind against the previous
                    // loader while this one is built.
                    adLoader = null;
                    NativeAdOptions adOptions = new NativeAdOptions.Builder()
                            // Methods in the NativeAdOptions.Builder class can be
                            // used here to specify individual options settings.
                            .setReturnUrlsForImageAssets(false)
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                            .setMediaAspectRatio(4)
                            .build();
                    adLoaderBuilder = new AdLoader.Builder(BaseApplication.getContext(), adUnitId)
                            .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                // OnUnifiedNativeAdLoadedListener implementation.
                                @Override
                                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                    // The loaded ad replaces nativeAd; the previous one is
                                    // destroyed first.
                                    if (nativeAd != null) {
                                        nativeAd.destroy();
                                    }
                                    nativeAd = unifiedNativeAd;
                                    loaded = true;
                                    retryCount = 0;
                                    if (loadListener != null) {
                                        loadListener.loadCompleted();
                                    }
                                }
                            })
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    // Once the failure is counted, the SDK error code goes to
                                    // loadFail if a listener is set.
                                    loaded = false;
                                    retryCount++;
                                    if (retryCount < 1) {
                                        loadAdInBackground();
                                    } else if (loadListener != null) {
                                        loadListener.loadFail(errorCode);
                                    }
                                }
                            })
                            .withNativeAdOptions(adOptions);

                    adLoader = adLoaderBuilder.build();
                    if (adLoader != null) {
                        // Every load reuses the request builder made in the constructor.
                        adLoader.loadAd(requestBuilder.build());
                    }
                } catch (Exception e) {
                    Log.d("CF", "LoadNativeHelper run: " + e.getMessage());
                }
            }
        });
    }

    public void setLoadListener(IAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void bindTemplateView(TemplateView templateView) {
        if(AppPrefs.isVip())return;
        try {
            // The view is stored even when ads are disabled; release drops it.
            this.templateView = templateView;
            if(!MyApplication.adsEnabled)return;
            if (adLoader != null && nativeAd != null) {
                // While a reload runs, the template keeps whatever it showed, and binding waits
                // for a later call.
                if (adLoader.isLoading()) {
                    return;
                }
                if (this.templateView != null) {
                    this.templateView.setNativeAd(nativeAd);
                }
            }
        } catch (Exception e) {
            Log.d("CF", "LoadNativeHelper loadNativeAd: " + e.getMessage());
        }
    }
}
