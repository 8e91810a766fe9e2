/*
 * Creates anchored adaptive banner ads inside a container supplied by the caller, and relays the
 * host screen's pause, resume and destroy calls to every banner the instance has made. loadBanner
 * does nothing for VIP users; when ads are switched off app-wide, it only empties the container.
 * Each load adds a new AdView to adViews and swaps it into the container. Older banners leave the
 * screen but stay in the list until onDestroy destroys them all and resets the instance for fresh
 * loads. Failures are logged and swallowed, so callers never see an exception.
 */
package app.clean.helper;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.interfaces.IAdsLifeCycle;

import java.util.ArrayList;

import app.util.AppPrefs;

/**
 * Holds every banner it creates so that pause, resume and destroy reach all of them; the list is
 * each instance's own, the listener field is static and shared by every instance.
 */
public class BannerAdHelper implements IAdsLifeCycle {
    /**
     * Gains one AdView for each loadBanner call that gets past its checks. Views that a later load
     * removes from the container stay here and still receive pause, resume and destroy.
     */
    public ArrayList<AdView> adViews;
    /**
     * Only the most recently loaded container is kept, so onDestroy empties just that one.
     */
    public ViewGroup container;
    public static AdListener adListener;

    /**
     * Each instance tracks its own banners, so a later screen's helper leaves an earlier one's
     * banners to it.
     */
    public BannerAdHelper() {
        adViews = new ArrayList<>();
    }

    /**
     * The width comes from the whole display, converted from pixels to dp by dividing by density
     * and truncating. For example, 1080 px at density 2.75 gives 392 dp, and the SDK picks a
     * banner height for that width in the current orientation.
     */
    public final AdSize getAdaptiveSize(int containerWidth, Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(BaseApplication.getContext(), adWidth);
    }

    public void loadBanner(String id, ViewGroup viewGroup, Activity activity) {
        // A null container ends the call before anything else, including the VIP check.
        if (viewGroup == null) return;
        try {
            // VIP users keep whatever is already in the container, because the clearing below is
            // skipped.
            if(AppPrefs.isVip())return;
            if (viewGroup.getChildCount() > 0) {
                viewGroup.removeAllViews();
            }
            container = viewGroup;
            // With ads disabled, the container has already been emptied and recorded, so the slot
            // stays blank and onDestroy can still clear it.
            if(!MyApplication.adsEnabled)return;
            AdView adView = new AdView(BaseApplication.getContext());
            // The view is listed before the request starts, so lifecycle calls reach it even if
            // the request later fails.
            adViews.add(adView);
            container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setAdUnitId(id);
            adView.setAdSize(getAdaptiveSize(ViewGroup.LayoutParams.MATCH_PARENT, activity));
            // The listener is assigned to the static field, so the last banner loaded by any
            // instance owns adListener.
            adView.setAdListener(adListener = new AdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                    Log.d("LoadBannerHelper", "onAdFailedToLoad: Banner->" + adError.getCode());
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
                    Log.d("LoadBannerHelper", "onAdLoaded: Banner");
                }

                @Override
                public void onAdOpened() {
                }
            });
            // Start loading the ad.
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adView.loadAd(adRequestBuilder.build());
        } catch (Exception e) {
            // An exception here leaves any view already added in place and is only logged.
            Log.i("LoadBannerHelper", "LoadBannerHelper loadAdsForBanner: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (adViews != null && adViews.size() > 0) {
                for (AdView view : adViews) {
                    // Listeners are detached before destroy so that no callback reaches a
                    // destroyed banner.
                    view.setAdListener(null);
                    view.destroy();
                }
            }
            if (container != null) {
                container.removeAllViews();
            }
            // This clears the shared static field, which other instances also read.
            adListener = null;
            if (adViews != null) {
                // Once the list is emptied, pause and resume do nothing until another banner is
                // loaded.
                adViews.clear();
            }
            container = null;
        } catch (Exception e) {
            Log.d("LoadBannerHelper", "LoadBannerHelper onDestroy: " + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        try {
            // Pauses every tracked banner, including ones that a later load has already removed
            // from the container.
            if (adViews != null && adViews.size() > 0) {
                for (AdView view : adViews) {
                    view.pause();
                }
            }
        } catch (Exception e) {
            Log.d("LoadBannerHelper", "LoadBannerHelper onPause: " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        try {
            if (adViews != null && adViews.size() > 0) {
                for (AdView view : adViews) {
                    view.resume();
                }
            }
        } catch (Exception e) {
            Log.d("LoadBannerHelper", "LoadBannerHelper onResume: " + e.getMessage());
        }
    }
}
