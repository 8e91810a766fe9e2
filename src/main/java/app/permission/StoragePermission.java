/*
 * Asks for external storage read and write access on a MainActivity before a deferred action runs.
 * requestStoragePermission goes straight to the activity's pending function when both permissions
 * are already held, hands a StoragePermissionCallback to the rationale, or asks the system with
 * request code 0. handlePermissionResult reads the result for code 0: on a grant it records the
 * grant in AppPrefs and runs the pending function, otherwise it reports never-ask-again or shows
 * the rationale again.
 */
package app.permission;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.gardevex.clean.activity.MainActivity;

import java.lang.ref.WeakReference;

import app.util.AppPrefs;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class StoragePermission {
    /**
     * Both permissions are checked and requested together as one set.
     */
    public static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public static String[] getStoragePermissions() {
        return storagePermissions;
    }

    public static void handlePermissionResult(MainActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                // On both paths that reach the pending function, the grant flag is set before the
                // function runs.
                AppPrefs.setGetPermission(true);
                activity.launchPendingFunction();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                activity.onStorageNeverAskAgain();
            } else {
                activity.showPermissionRationale();
            }
        }
    }

    public static void requestStoragePermission(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            AppPrefs.setGetPermission(true);
            activity.launchPendingFunction();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
            // The system request is made later from the callback, after onShowStorageRationale
            // completes.
            activity.onShowStorageRationale(new StoragePermissionCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissions, 0);
        }
    }

    public static final class StoragePermissionCallback implements PermissionRequest {
        /**
         * Weak, so the callback does not hold the activity; proceed returns quietly once the
         * activity is collected.
         */
        public final WeakReference<MainActivity> activityRef;

        public StoragePermissionCallback(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            ActivityCompat.requestPermissions(activity, getStoragePermissions(), 0);
        }

        @Override
        public void cancel() {
        }
    }
}
