/*
 * Reads device identifiers and version fields straight from the platform. The three lookups that
 * need the telephony service or a Bluetooth adapter sit in try/catch blocks that log the exception
 * message and fall back to null. The Android ID, serial, manufacturer and version getters read
 * Settings or Build directly with no such guard. getImsi and getAndroidId take the context from
 * BaseApplication, while getImei uses the one passed in.
 */
package app.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gardevex.baseframework.application.BaseApplication;

/**
 * Device identifiers and versions for the backend uploads. An identifier the system refuses
 * (no permission, no radio) comes back null; the callers turn null into "".
 */
public class DeviceInfoUtils {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // Without a telephony service the manager is null, so the call below throws and lands in
        // the catch. A refused permission takes the same path, so the method returns null rather
        // than failing.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getDeviceId();
        } catch (Exception e) {
            Log.d("DeviceInfoUtils", "getImei: " + e.getMessage());
        }
        return null;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi() {
        // Same guard as getImei, but the service comes from the application context instead of a
        // caller's context.
        try {
            TelephonyManager manager = (TelephonyManager) BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getSubscriberId();
        } catch (Exception e) {
            Log.d("DeviceInfoUtils", "getImsi: " + e.getMessage());
        }
        return null;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getBluetoothAddress(Context context) {
        try {
            // A device without Bluetooth has no default adapter, which gives null here without any
            // exception.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter == null ? null : adapter.getAddress();
        } catch (Exception e) {
            Log.d("DeviceInfoUtils", "getBluetoothAddress: " + e.getMessage());
        }
        return null;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Unlike the telephony getters this has no catch, so any exception from the content
        // resolver reaches the caller.
        return Settings.Secure.getString(BaseApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        // Numeric API level, e.g. 29, as opposed to the release string from getAndroidVersion,
        // e.g. "10".
        return Build.VERSION.SDK_INT;
    }
}
