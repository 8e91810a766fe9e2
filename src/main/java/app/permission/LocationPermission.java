/*
 * Runs the runtime request for fine location before the Wi-Fi screen opens on a SecurityActivity.
 * requestLocationPermission opens the screen at once, hands the activity a
 * LocationPermissionCallback so it can show its rationale, or asks the system directly; the
 * callback's proceed asks the system later. Both requests use request code 1, and the activity is
 * expected to pass its result to handlePermissionResult.
 */
package app.permission;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.gardevex.clean.activity.SecurityActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class LocationPermission {
    /**
     * The same array is handed out by getLocationPermissions and used by both request paths and
     * the rationale checks.
     */
    public static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    public static String[] getLocationPermissions() {
        return locationPermissions;
    }

    public static void handlePermissionResult(SecurityActivity activity, int requestCode, int[] grantResults) {
        // Results for any other request code are ignored; 1 matches the code that both request
        // calls use.
        if (requestCode == 1) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.openWifiActivity();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
                activity.onLocationNeverAskAgain();
            } else {
                activity.showPermissionRationale();
            }
        }
    }

    public static void requestLocationPermission(SecurityActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            activity.openWifiActivity();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
            activity.onShowLocationRationale(new LocationPermissionCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, locationPermissions, 1);
        }
    }

    public static final class LocationPermissionCallback implements PermissionRequest {
        /**
         * Weak, so a pending rationale does not keep a finished activity alive; proceed then does
         * nothing.
         */
        public final WeakReference<SecurityActivity> activityRef;

        public LocationPermissionCallback(SecurityActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            SecurityActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            ActivityCompat.requestPermissions(activity, getLocationPermissions(), 1);
        }

        @Override
        public void cancel() {
        }
    }
}
