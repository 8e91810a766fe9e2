/*
 * Robolectric tests of the launcher path and MainActivity at a fixed 360 by 760 dp screen. Before
 * each test AppPrefs is cleared and a new BackendStandIn is started, with HttpPoster pointed at
 * it. After each test pending StartApp work is settled, the base URL is reset from the backend.url
 * system property and the server is stopped. Helpers read view text, build MainActivity, tap grid
 * tiles through their view holders, resolve the next started activity's class and grant storage
 * permissions. The tests cover splash to home, the storage gate on tiles, the notifications-off
 * dialog, drawer and toolbox links, switching language with recreation, an unreadable stored
 * language and the junk-size states.
 */
package com.gardevex.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.gardevex.clean.R;
import com.gardevex.clean.StartApp;
import com.gardevex.clean.db.DatabaseHelper;
import com.gardevex.clean.dialog.RestartAppDialog;
import com.gardevex.clean.dialog.ShowTextDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.util.AppPrefs;
import app.util.HttpPoster;
import backend.BackendStandIn;

/** Start and home: splash to MainActivity, its numbers, grid, drawer, toolbox and language. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class HomeTest {
    /**
     * Started in setUp and stopped in tearDown; tilesAskForStorageThenOpenTheirScreens replaces it
     * partway through.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // Clearing gives each test first-run preferences, which the guide panel and "Not scanned"
        // checks depend on.
        AppPrefs.prefs.edit().clear().commit();
        backend = BackendStandIn.start();
        HttpPoster.baseUrl = backend.getBaseUrl();
    }

    @After
    public void tearDown() throws Exception {
        // Work the test left pending is settled while its server is still up, before the URL is
        // reset and the server stopped.
        StartApp.settle();
        // System.getProperty returns null when backend.url is not set.
        HttpPoster.baseUrl = System.getProperty("backend.url");
        backend.stop();
        // AppPrefs keeps one SharedPreferences for the whole JVM: leave no language or flags behind.
        AppPrefs.prefs.edit().clear().commit();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MainActivity home() throws Exception {
        // setup() takes the activity through create, start and resume; StartApp.settle() then runs
        // before the screen is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle();
        return main;
    }

    /** Taps the tile at position in a laid-out grid. */
    private static void tapTile(Activity activity, int gridId, int position) {
        RecyclerView grid = activity.findViewById(gridId);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the click would throw NullPointerException.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Class<?> started(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // start, or null when none is left.
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void launcherRunsSplashIntoHomeWithItsNumbersGridAndGuide() throws Exception {
        // StartApp.launch returns the activity the app ends on after the splash.
        Activity home = StartApp.launch();
        assertTrue(home instanceof MainActivity);
        assertTrue(DatabaseHelper.getInstance().db.isOpen());
        // Accepts a whole or one-decimal percentage, such as "42 %" or "42.5 %".
        assertTrue(text(home, R.id.m_main_ram_text).matches("\\d+(\\.\\d)? %"));
        assertTrue(text(home, R.id.m_main_storage_text).matches("\\d+(\\.\\d)? %"));
        assertEquals("Not scanned", text(home, R.id.m_main_junk_size_text));
        List<String> texts = StartApp.visibleTexts(home.getWindow().getDecorView());
        assertTrue(texts.containsAll(Arrays.asList("Speed Up", "Security", "Notification Cleaner",
                "CPU Cooler", "Battery Saver", "More", "Junk Clean")));
        // The "found" label stays hidden until a scan has stored a size.
        assertFalse(texts.contains("found"));
        // the top panel holds the junk text and its button; the grid starts below them
        View panel = home.findViewById(R.id.m_main_top_panel);
        assertTrue(home.findViewById(R.id.m_main_junk_text).getBottom() <= panel.getBottom());
        assertTrue(home.findViewById(R.id.m_main_function_rv).getTop() >= panel.getBottom());
        LottieAnimationView animation = home.findViewById(R.id.m_main_animation);
        // The animation loads off the main thread; this polls up to 40 times at 50 ms, about 2 s,
        // idling the looper so the result is delivered.
        for (int i = 0; i < 40 && animation.getComposition() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(animation.getComposition() != null); // home_anim.json loads
        // First run: the guide panel shows until "Got it" clears it for good.
        View guide = home.findViewById(R.id.m_main_guide_panel);
        assertEquals(View.VISIBLE, guide.getVisibility());
        home.findViewById(R.id.m_main_guide_btn).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertFalse(AppPrefs.isFirstGuide());
    }

    @Test
    public void tilesAskForStorageThenOpenTheirScreens() throws Exception {
        MainActivity main = home();
        tapTile(main, R.id.m_main_function_rv, 0);
        // Not granted yet: the system's permission request comes up instead of the screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        // Request code 0 is the one that onRequestPermissionsResult replays below.
        assertEquals(0, shadowOf(main).getLastRequestedPermission().requestCode);
        grantStorage();
        // The grant result is delivered by calling the callback with both permissions granted.
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // After the grant, the tile that asked for permission opens its screen.
        assertEquals(SpeedUpActivity.class, started(main));

        // Each index matches the tile's position in the grid.
        Class<?>[] screens = {SpeedUpActivity.class, SecurityActivity.class, NotificationManagerActivity.class,
                CpuCoolerActivity.class, BatteryActivity.class, MoreActivity.class, JunkCleanActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tapTile(main, R.id.m_main_function_rv, i);
            assertEquals(screens[i], started(main));
        }
        // The junk text outside the grid also leads to the junk clean screen.
        main.findViewById(R.id.m_main_junk_text).performClick();
        assertEquals(JunkCleanActivity.class, started(main));
        main.findViewById(R.id.m_title_right_btn).performClick();
        assertEquals(SubscriptVipActivity.class, started(main));
        StartApp.settle();

        // with the permission granted once, the next start queries the order
        assertTrue(AppPrefs.isGetPermission());
        // A fresh server means awaitPosts counts only posts from the next start.
        backend.stop();
        backend = BackendStandIn.start();
        HttpPoster.baseUrl = backend.getBaseUrl();
        home();
        // Waits up to 5000 ms for exactly one post to that path.
        assertEquals(1, backend.awaitPosts("/api/index/demand", 1, 5000).size());
    }

    @Test
    public void notificationsTileWithNotificationsOffShowsTheTextDialog() throws Exception {
        // Storage is granted so tile 2 gets past the permission gate to the notification check.
        grantStorage();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        MainActivity main = home();
        tapTile(main, R.id.m_main_function_rv, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is started; the dialog is shown instead, tagged with its own message text.
        assertNull(started(main));
        String message = main.getString(R.string.request_notification_premission);
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag(message);
        assertTrue(dialog instanceof ShowTextDialog && ((ShowTextDialog) dialog).isShow());
        View content = ((ShowTextDialog) dialog).getDialog().findViewById(R.id.dialog_show_text);
        assertEquals(message, ((TextView) content).getText().toString());
        ((ShowTextDialog) dialog).getDialog().findViewById(R.id.dialog_show_sure_btn).performClick();
        // Confirming opens the app notification settings for a result and dismisses the dialog.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertFalse(((ShowTextDialog) dialog).isShow());
    }

    @Test
    public void drawerAndToolboxOpenTheirScreens() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.m_title_left_btn).performClick();
        main.findViewById(R.id.m_drawer_about_layout).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        // The about screen shows the version name 1.0.
        assertEquals("1.0", text(Robolectric.buildActivity(AboutUsActivity.class, about).setup().get(), R.id.m_about_version_text));
        main.findViewById(R.id.m_drawer_privacy_layout).performClick();
        Intent privacy = shadowOf(main).getNextStartedActivity();
        WebView web = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get().findViewById(R.id.privacy_web_view);
        assertEquals(main.getString(R.string.link_privacy), shadowOf(web).getLastLoadedUrl());
        // the secure page takes no plain-HTTP parts and reads no local files
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertFalse(web.getSettings().getAllowFileAccess());
        main.findViewById(R.id.m_drawer_language_layout).performClick();
        // 10002 is the request code that the language test later answers with RESULT_OK.
        assertEquals(10002, shadowOf(main).getNextStartedActivityForResult().requestCode);
        main.findViewById(R.id.m_drawer_share_layout).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.gardevex.clean"));
        main.findViewById(R.id.m_drawer_exit_layout).performClick();
        // Exit finishes the activity after a delay, so 500 ms of looper time is run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(main.isFinishing());

        grantStorage();
        // A new MainActivity is built because the first one finished on exit.
        MainActivity again = home();
        tapTile(again, R.id.m_main_function_rv, 5);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each index matches the tool's position in the toolbox grid.
        Class<?>[] tools = {UnLockActivity.class, AppManagerActivity.class, GameBoostActivity.class,
                ImageManagerActivity.class, WiFiActivity.class, SensitivePermissionActivity.class};
        for (int i = 0; i < tools.length; i++) {
            tapTile(more, R.id.m_more_toolbox_rv, i);
            assertEquals(tools[i], started(more));
        }
    }

    @Test
    public void pickingALanguageSavesItAndTheScreensComeBackInIt() throws Exception {
        // restartApp kills the process except on Meizu; this device keeps the test's JVM alive.
        ShadowBuild.setManufacturer("Meizu");
        // The controller is kept so that home.get() later returns the recreated activity.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.m_drawer_language_layout).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tapTile(language, R.id.m_language_rv, 3); // Deutsch
        shadowOf(Looper.getMainLooper()).idle();
        language.findViewById(R.id.m_title_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The restart dialog is tagged with the chosen language code.
        RestartAppDialog restart = (RestartAppDialog) language.getSupportFragmentManager().findFragmentByTag("de");
        restart.getDialog().findViewById(R.id.dialog_restart_btn).performClick();
        assertEquals("de", AppPrefs.getLanguage());
        // The relaunch is started from the application context, so it is read from the
        // application's shadow.
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(language.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(language).getResultCode());

        // Back home, request 10002 recreates it in the new language.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity after = home.get();
        // A different instance proves the activity was recreated rather than refreshed in place.
        assertTrue(after != main);
        assertEquals("Speicher", text(after, R.id.m_main_storage_label));
        assertEquals("Nicht gescannt", text(after, R.id.m_main_junk_size_text));
    }

    @Test
    public void savedLanguageThatCannotBeReadStillOpensHome() throws Exception {
        // Reading a language saved as a number throws while the screen's context is wrapped.
        AppPrefs.setFirstEnter(false);
        // Home must still open and fall back to the default English text.
        AppPrefs.prefs.edit().putInt("Language_Str", 1).commit();
        MainActivity main = home();
        assertEquals("Not scanned", text(main, R.id.m_main_junk_size_text));
    }

    @Test
    public void junkSizeShowsNotScannedStoredSizeOrMemoryInUseAfter12Hours() throws Exception {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 512 MiB free, so memory in use is the total minus this amount.
        info.availMem = 512L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(info);
        AppPrefs.setFirstScan(false);
        // 1536 KiB is 1.5 MiB, which shows as "1.5MB".
        AppPrefs.setJunkSize(1536L * 1024);
        // A current time keeps the stored junk size on display.
        AppPrefs.setAddSystemMemTime(System.currentTimeMillis());
        MainActivity main = home();
        assertEquals("1.5MB", text(main, R.id.m_main_junk_size_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.m_main_found_text).getVisibility());

        // Thirteen hours ago is past the 12-hour limit, so the text switches to memory in use.
        AppPrefs.setAddSystemMemTime(System.currentTimeMillis() - 13 * 3600 * 1000L);
        main.updateViewValues();
        long inUse = app.clean.junk.SystemInfoUtils.getTotalMemory() - info.availMem;
        assertEquals(app.util.LongSizeFormatter.formatLongWithUnit(inUse, "#0.#"), text(main, R.id.m_main_junk_size_text));

        // With the first-scan flag back on, the text returns to "Not scanned" and the found label
        // is hidden, whatever size is stored.
        AppPrefs.setFirstScan(true);
        main.updateViewValues();
        assertEquals("Not scanned", text(main, R.id.m_main_junk_size_text));
        assertEquals(View.GONE, main.findViewById(R.id.m_main_found_text).getVisibility());
    }
}
