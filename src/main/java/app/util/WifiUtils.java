/*
 * Answers Wi-Fi questions from WifiManager and ConnectivityManager, both taken from the
 * application context held by BaseApplication. getCurrentWifiName reports a name only after
 * isWifiConnected confirms that the active network is Wi-Fi. isWifiSecure builds on that name by
 * matching it against the latest scan results. Each query answers false or null when a system
 * service is missing, instead of throwing.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.gardevex.baseframework.application.BaseApplication;

import java.util.List;

/**
 * Wi-Fi state of the device: on/off, the connected network's name and whether it is encrypted.
 */
public class WifiUtils {

    private static WifiManager getWifiManager() {
        // Going through getApplicationContext ties the manager to the application rather than to
        // whatever context BaseApplication hands out.
        return (WifiManager) BaseApplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiOpened() {
        WifiManager wifiManager = getWifiManager();
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public static void setWifiEnabled(boolean enabled) {
        WifiManager wifiManager = getWifiManager();
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(enabled);
        }
    }

    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // The active network must be both connected and of Wi-Fi type. On mobile data, or with no
        // network at all, the answer is false even when the Wi-Fi radio is on.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Name of the connected network without quotes; null when no Wi-Fi network is connected or
     * its name is hidden (no location permission).
     */
    public static String getCurrentWifiName() {
        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null || !isWifiConnected()) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The platform reports "<unknown ssid>" when it withholds the name, so that value is
        // treated the same as having no name.
        if (ssid == null || ssid.equals("<unknown ssid>")) {
            return null;
        }
        // Strips one pair of surrounding quotes, so "\"Home\"" becomes "Home". A lone quote
        // character is left as it is, because its length is not above 1.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * True when the scan result of the connected network names an encryption (WEP, WPA, WPA2/3).
     */
    public static boolean isWifiSecure() {
        String name = getCurrentWifiName();
        WifiManager wifiManager = getWifiManager();
        if (name == null || wifiManager == null) {
            return false;
        }
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // The first scan result with the same SSID decides the answer, and later results
                // with that name are not looked at.
                if (name.equals(result.SSID) && result.capabilities != null) {
                    String caps = result.capabilities;
                    // An open network names none of these markers and gives false, and so does a
                    // network that is missing from the scan results.
                    return caps.contains("WEP") || caps.contains("WPA") || caps.contains("SAE") || caps.contains("EAP");
                }
            }
        }
        return false;
    }
}
