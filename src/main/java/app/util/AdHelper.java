package app.util;

import android.app.Activity;
import android.util.Log;

import permissions.dispatcher.PermissionRequest;

/**
 * What a screen does once its permission question is answered (MainActivity for storage,
 * SecurityActivity for location): refused for good, the screen stays as it is; when the rationale
 * is due, the request goes on to the system dialog.
 */
public final class AdHelper {

    private AdHelper() {
    }

    /**
     * The activity is used only for its class name in the log line.
     */
    public static void logRefusal(Activity activity) {
        Log.d("AdHelper", "permission refused for good: " + activity.getClass().getSimpleName());
    }

    public static void proceedRequest(PermissionRequest request, Activity activity) {
        // A null request is ignored, so no system dialog follows.
        if (request != null) {
            request.proceed();
        }
    }

    /**
     * Only logs; the screen is left unchanged.
     */
    public static void handleDenied(Activity activity) {
        logRefusal(activity);
    }

    public static void handleRequest(PermissionRequest request, Activity activity) {
        proceedRequest(request, activity);
    }
}
