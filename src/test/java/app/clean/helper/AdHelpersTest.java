package app.clean.helper;

import static com.gardevex.clean.VipBgTestEnv.await;
import static com.gardevex.clean.VipBgTestEnv.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.interfaces.IAdLoadListener;

import app.clean.CleanManager;
import app.util.AppPrefs;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdHelpersTest {

    @Before
    public void setUp() {
        // Points AppPrefs at this run's application, so the VIP flag is read from and written to
        // it.
        AppPrefs.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CommonData", Context.MODE_PRIVATE);
    }

    /**
     * Records the listener's calls in order; the load starts at once, so the list may still be
     * filling when returned.
     */
    private static List<String> load(NativeAdHelper helper) {
        final List<String> events = new ArrayList<>();
        helper.setLoadListener(new IAdLoadListener() {
            @Override
            public void startLoad() {
                events.add("start");
            }

            @Override
            public void loadCompleted() {
                events.add("loaded");
            }

            @Override
            public void loadFail(int code) {
                events.add("fail " + code);
            }
        });
        // This ad unit never fills here, so its failure code shows up in the events.
        helper.loadNativeAd("ad-unit-native-test");
        return events;
    }

    /** The result screens wait for the native ad: with no fill they hear of it at once, no retry. */
    @Test
    public void nativeAdWithNoFillFailsOnceAndVipAsksForNone() throws Exception {
        // Robolectric makes a new application per test in one process: the clean manager's event
        // bus registration left by an earlier one stops onCreate before the ads start-up, so the
        // start-up is run again with that registration gone.
        EventBus.getDefault().unregister(CleanManager.getInstance());
        RuntimeEnvironment.getApplication().onCreate();
        // ads are on once the ads library reports its start-up
        assertTrue(await(() -> MyApplication.adsEnabled, 3000));
        NativeAdHelper helper = new NativeAdHelper();
        List<String> events = load(helper);
        // Waits for the start and the result; the settle after it gives a retry the time to show
        // up as a third event.
        assertTrue(await(() -> events.size() == 2, 3000));
        settle(500);
        // 3 is the ad library's no-fill error code.
        assertEquals(Arrays.asList("start", "fail 3"), events);
        assertFalse(helper.isLoaded());

        // A VIP user gets no load at all: not even startLoad is called.
        AppPrefs.setVip(true);
        try {
            List<String> vipEvents = load(new NativeAdHelper());
            settle(500);
            assertTrue(vipEvents.isEmpty());
        } finally {
            // Reset in finally so a failed assertion cannot leave later tests running as VIP.
            AppPrefs.setVip(false);
        }
    }

    /** A second screen's banner helper leaves the banners of an earlier screen's helper to it. */
    @Test
    public void eachBannerHelperDestroysOnlyItsOwnBanners() {
        // Set directly so the banner helper loads without waiting for the ads start-up.
        MyApplication.adsEnabled = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout earlierFrame = new FrameLayout(activity);
        FrameLayout laterFrame = new FrameLayout(activity);
        BannerAdHelper earlier = new BannerAdHelper();
        earlier.loadBanner("ad-unit-banner-test", earlierFrame, activity);
        BannerAdHelper later = new BannerAdHelper();
        later.loadBanner("ad-unit-banner-test", laterFrame, activity);

        // Destroying the earlier helper empties its frame but leaves the later helper's banner in
        // place.
        earlier.onDestroy();
        assertEquals(0, earlierFrame.getChildCount());
        assertEquals(1, later.adViews.size());
        assertSame(laterFrame.getChildAt(0), later.adViews.get(0));
    }

    /** A listener given to a helper whose interstitial exists already hears how its load ends. */
    @Test
    public void interstitialLoadedAgainReportsToTheNewListener() {
        MyApplication.adsEnabled = true;
        InterstitialAdHelper helper = new InterstitialAdHelper();
        helper.loadInterstitial("ad-unit-interstitial-test");
        // Runs the first load's callbacks before the new listener is given.
        shadowOf(Looper.getMainLooper()).idle();
        final List<Integer> failures = new ArrayList<>();
        helper.loadInterstitialWithListener("ad-unit-interstitial-test", new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                failures.add(errorCode);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one failure, with the no-fill code, reaches the listener given after the first
        // load.
        assertEquals(Arrays.asList(3), failures);
    }
}
