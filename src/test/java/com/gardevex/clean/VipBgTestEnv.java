package com.gardevex.clean;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.gardevex.clean.db.CleanTimeStayDbHelper;
import com.gardevex.clean.db.TimeStayDbHelper;

import app.clean.helper.OrderQueryHelper;
import app.clean.helper.SubscriptDataHelper;
import app.util.AppPrefs;
import app.util.HttpPoster;
import backend.BackendStandIn;

import java.io.IOException;
import java.util.concurrent.Callable;

/** Shared steps of the VIP and background tests: the backend stand-in and fresh singletons. */
public final class VipBgTestEnv {
    private VipBgTestEnv() {
    }

    /** Starts the backend stand-in and points the app's one backend setting at it. */
    public static BackendStandIn startBackend() throws IOException {
        Context ctx = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a new application, so static references from an earlier test
        // would point at the old one.
        AppPrefs.prefs = ctx.getSharedPreferences("CommonData", Context.MODE_PRIVATE);
        // Cleared so that these singletons carry no database or DAO over from an earlier test.
        TimeStayDbHelper.getInstance().db = null;
        TimeStayDbHelper.getInstance().activityLengthOfStayDao = null;
        CleanTimeStayDbHelper.getInstance().db = null;
        CleanTimeStayDbHelper.getInstance().cleanPathOfStayDao = null;
        // A listener, callback or test purchase left by an earlier test would otherwise receive
        // this test's events.
        OrderQueryHelper.getInstance().setListener(null);
        SubscriptDataHelper.getInstance().setCallback(null);
        BillingClient.setTestPurchase(null);
        BackendStandIn backend = BackendStandIn.start();
        HttpPoster.baseUrl = backend.getBaseUrl();
        return backend;
    }

    /**
     * Puts the backend setting back to the backend.url system property (null if unset), clears the
     * test purchase and stops the server.
     */
    public static void stopBackend(BackendStandIn backend) {
        HttpPoster.baseUrl = System.getProperty("backend.url");
        BillingClient.setTestPurchase(null);
        backend.stop();
    }

    /**
     * Runs the main looper until the condition holds (the app's threads and the backend answer
     * meanwhile); false after timeoutMs.
     */
    public static boolean await(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // The condition is checked at least once, even with a timeout of 0, and once more
            // after the deadline has passed.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /** Lets the app's threads and the main looper run for a while (for "nothing happens" checks). */
    public static void settle(long ms) throws Exception {
        // The condition is never true, so this always waits the full ms and returns false.
        await(() -> false, ms);
    }
}
