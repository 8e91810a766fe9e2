package app.clean.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.gardevex.clean.activity.SecurityScanTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppPrefs;

/**
 * The rule the security screen uses to decide that only the "sensitive permissions" row is left:
 * a user app asks for a sensitive permission, USB debugging is off and the connected Wi-Fi is the
 * checked one and encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityThreatRulesTest {

    @Test
    public void onlySensitiveThreatNeedsUsbOffAndTheCheckedEncryptedWifi() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        PackageInfo contactsApp = new PackageInfo();
        contactsApp.packageName = "com.example.contacts";
        contactsApp.applicationInfo = new ApplicationInfo();
        contactsApp.applicationInfo.packageName = contactsApp.packageName;
        // READ_CONTACTS is the sensitive permission that makes this user app count.
        contactsApp.requestedPermissions = new String[]{"android.permission.READ_CONTACTS"};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(contactsApp);
        OptimizeResultHelper threats = new OptimizeResultHelper();

        SecurityScanTest.usbDebugging(cr, false);
        // These capabilities mark the network WPA2-encrypted; "[ESS]" alone below is an open
        // network.
        SecurityScanTest.connectWifi("HomeNet", "[WPA2-PSK-CCMP][ESS]");
        // The name the Wi-Fi check recorded; it has to match the connected network.
        AppPrefs.setWifiName("HomeNet");
        assertTrue(threats.isOnlySensitiveThreat());

        // a Wi-Fi never checked, another network than the checked one, or an open network
        AppPrefs.setWifiName("");
        assertFalse(threats.isOnlySensitiveThreat());
        AppPrefs.setWifiName("CafeNet");
        assertFalse(threats.isOnlySensitiveThreat());
        AppPrefs.setWifiName("HomeNet");
        SecurityScanTest.connectWifi("HomeNet", "[ESS]");
        assertFalse(threats.isOnlySensitiveThreat());

        // USB debugging on
        SecurityScanTest.connectWifi("HomeNet", "[WPA2-PSK-CCMP][ESS]");
        SecurityScanTest.usbDebugging(cr, true);
        assertFalse(threats.isOnlySensitiveThreat());
    }
}
