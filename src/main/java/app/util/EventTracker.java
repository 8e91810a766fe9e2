/*
 * Sends analytics events to Firebase Analytics through a lazily created single instance. The
 * analytics client is held in a static field that the constructor sets, and trackEvent turns a
 * string resource into the event name before logging it.
 */
package app.util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.gardevex.baseframework.application.BaseApplication;

public class EventTracker {
    public static volatile EventTracker instance;
    public static FirebaseAnalytics firebaseAnalytics;

    public EventTracker() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(BaseApplication.getContext());
    }

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }

        return instance;
    }

    public void trackEvent(int eventResId) {
        String event = BaseApplication.getContext().getResources().getString(eventResId);
        logEvent(event, null);
    }

    /**
     * A null params is replaced by an empty Bundle before logging.
     */
    public void logEvent(String eventName, Bundle params) {
        if (params == null)
            params = new Bundle();
        firebaseAnalytics.logEvent(eventName, params);
    }

}
