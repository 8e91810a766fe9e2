package com.gardevex.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.gardevex.clean.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.AppPrefs;

/** Tile 1: the security scan lists the threats; once only the sensitive permissions are left, the result shows. */
@RunWith(RobolectricTestRunner.class)
public class SecurityScanTest {

    /** Runs the main looper (and its clock) while the scan's worker threads sleep in real time. */
    public static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        // The deadline is wall-clock time, because the scan's worker threads really sleep. Each
        // pass sleeps 50 ms and then advances the main looper by 50 ms, so the paused looper clock
        // keeps pace with real time. On timeout the test fails here rather than returning.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            // Without this the main looper never runs delayed posts, so the scan's main-thread
            // steps would never happen and the loop would only end on timeout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** USB debugging on or off; a device reads adb_enabled of Secure from Global, Robolectric keeps both. */
    @SuppressWarnings("deprecation")
    public static void usbDebugging(ContentResolver cr, boolean on) {
        // Writes both tables, so the result is the same whichever one the scan reads.
        Settings.Global.putInt(cr, Settings.Global.ADB_ENABLED, on ? 1 : 0);
        Settings.Secure.putInt(cr, Settings.Secure.ADB_ENABLED, on ? 1 : 0);
    }

    /** A connected Wi-Fi network called ssid, scanned with the given capabilities. */
    public static void connectWifi(String ssid, String capabilities) {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        // The scan result carries the capabilities string under the same SSID as the connection
        // info, so the network found matches the connected one.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", capabilities, -40, 2412)));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi, for code that checks connectivity rather
        // than WifiManager.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static List<String> threatRows(SecurityActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.m_threats_rv);
        // A RecyclerView has no child rows until it is measured and laid out. The height is at
        // most 1920, so only rows that fit become children, and getChildAt indexes those rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.m_item_threats_text)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.m_item_threats_btn)).getText());
        }
        return rows;
    }

    @Before
    public void setUp() {
        // Each test starts with no saved network, so a connected Wi-Fi counts as never checked and
        // shows as a threat.
        AppPrefs.setWifiName("");
    }

    @Test
    public void scanListsThreatsAndShowsTheResultOnceOnlySensitiveAppsAreLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppsTestSupport.install("com.example.alpha", "Alpha", 0, Manifest.permission.READ_CONTACTS);
        usbDebugging(app.getContentResolver(), true);
        connectWifi("HomeNet", "[WPA2-PSK-CCMP][ESS]");

        ActivityController<SecurityActivity> controller = Robolectric.buildActivity(SecurityActivity.class).setup();
        SecurityActivity activity = controller.get();
        // the scan panel shows the four steps, then gives way to the threats list
        waitFor(() -> activity.findViewById(R.id.m_security_check_rv) != null
                && ((RecyclerView) activity.findViewById(R.id.m_security_check_rv)).getAdapter().getItemCount() == 4, 5000);
        // The scan is active while the four steps show. It ends once the threats progress turns
        // INVISIBLE.
        assertTrue(activity.scanner.isScanActive());
        waitFor(() -> activity.findViewById(R.id.m_threats_progress) != null
                && activity.findViewById(R.id.m_threats_progress).getVisibility() == View.INVISIBLE, 20000);
        assertFalse(activity.scanner.isScanActive());

        // an app with a sensitive permission, USB debugging on, and a Wi-Fi never checked
        assertEquals("3", ((TextView) activity.findViewById(R.id.m_threats_text)).getText().toString());
        // Three threats are counted; row 0 is the app holding READ_CONTACTS, so the USB and Wi-Fi
        // rows are at 1 and 2.
        List<String> rows = threatRows(activity);
        assertEquals("USB debugging is turned on / Restore", rows.get(1));
        assertEquals("Wi-Fi protection is turned off / Restore", rows.get(2));

        // Restore on the USB row opens the developer settings
        RecyclerView rv = activity.findViewById(R.id.m_threats_rv);
        rv.getChildAt(1).findViewById(R.id.m_item_threats_btn).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // Restore on the Wi-Fi row, with location allowed, opens the Wi-Fi check
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        rv.getChildAt(2).findViewById(R.id.m_item_threats_btn).performClick();
        ShadowActivity.IntentForResult wifiCheck = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WiFiActivity.class.getName(), wifiCheck.intent.getComponent().getClassName());
        // The activity handles the returned result by this request code, so the two values must
        // match.
        assertEquals(10011, wifiCheck.requestCode);

        // the Wi-Fi check saves the network it passed; USB debugging is turned off in settings
        AppPrefs.setWifiName("HomeNet");
        usbDebugging(app.getContentResolver(), false);
        shadowOf(activity).receiveResult(wifiCheck.intent, Activity.RESULT_OK, null);
        // only the sensitive permission is left: the result page
        assertEquals("Your phone is safe", ((TextView) activity.findViewById(R.id.m_result_text)).getText().toString());
        assertTrue(activity.findViewById(R.id.m_result_text).isShown());
        // Pausing and resuming reloads the threats off the main thread, hence the wait for the
        // count to reach "1".
        controller.pause().resume();
        waitFor(() -> "1".equals(((TextView) activity.findViewById(R.id.m_threats_text)).getText().toString()), 5000);
        assertEquals(1, threatRows(activity).size());

        // a scan that ends while the list is shown changes its rows on the main thread only
        usbDebugging(app.getContentResolver(), true);
        // loadThreats runs on the executor and posts its rows to the main looper.
        activity.threatChecker.loadThreats();
        LockTestEnv.awaitExecutor();
        // After the executor finishes, the adapter still holds the old row, because the new list
        // is applied only when the main looper runs.
        assertEquals(1, activity.threatChecker.adapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, threatRows(activity).size());
    }
}
