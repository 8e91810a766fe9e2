/*
 * Covers WiFiActivity in two states. With Wi-Fi off it shows only the turn-on panel. With a
 * network connected through SecurityScanTest.connectWifi, it runs a four-step scan, shows the
 * network name and the device count, and saves the name in AppPrefs. SecurityScanTest.waitFor is
 * used because the scan's worker threads run in real time while the main looper has to be idled.
 */
package com.gardevex.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.gardevex.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppPrefs;

/** Wi-Fi check from the toolbox: turn-on panel while Wi-Fi is off; scan and result when connected. */
@RunWith(RobolectricTestRunner.class)
public class WifiCheckTest {

    @Test
    public void wifiOffShowsTheTurnOnPanelWhichStartsTheScan() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is off before the activity is built, so its first layout is chosen with Wi-Fi off.
        wifi.setWifiEnabled(false);

        WiFiActivity activity = Robolectric.buildActivity(WiFiActivity.class).setup().get();

        View turnOn = activity.findViewById(R.id.m_wifi_btn);
        assertEquals(View.VISIBLE, turnOn.getVisibility());
        assertTrue(turnOn.isEnabled());
        // Neither the scan list nor the result is in the layout yet, so both lookups give null.
        assertNull(activity.findViewById(R.id.m_wifi_scanning_rv));
        assertNull(activity.findViewById(R.id.m_wifi_connected_name));

        // tapping it turns Wi-Fi on; once the system reports it enabled and connected, the scan starts
        turnOn.performClick();
        // After the click the test connects the network itself and sends the enabled-state
        // broadcast the screen reacts to.
        SecurityScanTest.connectWifi("HomeNet", "[WPA2-PSK-CCMP][ESS]");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        SecurityScanTest.waitFor(() -> activity.findViewById(R.id.m_wifi_scanning_rv) != null, 15000);
        // The turn-on panel's parent is hidden once the scan list appears.
        assertEquals(View.GONE, ((View) turnOn.getParent()).getVisibility());
        // Confirms that the click turned Wi-Fi on.
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void connectedWifiIsScannedAndTheResultShown() throws Exception {
        // Clears the saved name first, so the last check proves this scan wrote it.
        AppPrefs.setWifiName("");
        SecurityScanTest.connectWifi("HomeNet", "[WPA2-PSK-CCMP][ESS]");

        WiFiActivity activity = Robolectric.buildActivity(WiFiActivity.class).setup().get();

        // An already connected network gets no turn-on button.
        assertNull(activity.findViewById(R.id.m_wifi_btn));
        assertEquals("HomeNet", ((TextView) activity.findViewById(R.id.m_wifi_name)).getText().toString());
        RecyclerView steps = activity.findViewById(R.id.m_wifi_scanning_rv);
        // The four scan steps appear first; the result view can take up to 15 s more.
        SecurityScanTest.waitFor(() -> steps.getAdapter().getItemCount() == 4, 5000);
        SecurityScanTest.waitFor(() -> activity.findViewById(R.id.m_wifi_connected_name) != null, 15000);

        assertEquals(View.GONE, ((View) steps.getParent()).getVisibility());
        assertEquals("HomeNet", ((TextView) activity.findViewById(R.id.m_wifi_connected_name)).getText().toString());
        // No other devices are registered on the network, so the count reads zero.
        assertEquals("0 devices connected", ((TextView) activity.findViewById(R.id.m_wifi_connected_count)).getText().toString());
        assertEquals("HomeNet", AppPrefs.getWifiName());
    }
}
