/*
 * Shared steps for the speed tests. They install packages into Robolectric's package manager,
 * record killed packages through a shadow of ActivityManager, lay out and tap home tiles and list
 * rows, and read visible text. settle polls the app's ThreadPoolExecutor while idling the main
 * looper, so work that runs in the background and posts back to the main thread is done before
 * assertions. pass first moves the looper's clock so delayed posts fire, then settles. KilledApps
 * only takes effect in tests that name it in @Config(shadows).
 */
package com.gardevex.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Shared steps of the speed up, CPU cooler and battery tests. */
final class SpeedTestSupport {
    private SpeedTestSupport() {
    }

    /** Records every package whose background processes are killed. */
    @Implements(ActivityManager.class)
    public static class KilledApps extends ShadowActivityManager {
        /**
         * Static, so it outlives a single test and installApps must clear it. It is a synchronized
         * list so concurrent adds and the test's reads stay consistent.
         */
        static final List<String> killed = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // The package is recorded before delegating, so the default shadow's behaviour is
            // kept.
            killed.add(packageName);
            super.killBackgroundProcesses(packageName);
        }
    }

    /** Installs a package on the Robolectric device. */
    static void install(String pkg, String label, int flags) {
        // nonLocalizedLabel gives the package manager a label without a string resource.
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.flags = flags;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(BaseApplication.getContext().getPackageManager()).installPackage(pi);
    }

    /** Three user apps "running" (not stopped), plus a system app and a stopped app. */
    static void installApps() {
        install("com.example.alpha", "Alpha", 0);
        install("com.example.beta", "Beta", 0);
        install("com.example.gamma", "Gamma", 0);
        // FLAG_SYSTEM and FLAG_STOPPED mark the two packages the speed tests expect to be left
        // out, which leaves three running user apps.
        install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.stopped", "Stopped", ApplicationInfo.FLAG_STOPPED);
        // Clears kills left by earlier tests, since the list is static.
        KilledApps.killed.clear();
    }

    /** Taps the home tile and returns the intent it starts. */
    static Intent tapTile(int position) {
        shadowOf((Application) BaseApplication.getContext()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        RecyclerView tiles = main.functionList;
        // The list has no window in a unit test, so it is measured and laid out by hand at 1080 by
        // 4000. This is what creates the view holders; a position that doesn't fit in that height
        // gives null here.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 1080, 4000);
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_main_func_layout).performClick();
        settle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Waits for the app executor and runs what was posted to the main looper. */
    static void settle() {
        ThreadPoolExecutor executor = MyApplication.getInstance().getExecutor();
        // Up to 500 rounds of 10 ms, about five seconds, stopping as soon as no task is running or
        // queued. If the executor is still busy after the last round, the loop ends without
        // failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (executor.getActiveCount() == 0 && executor.getQueue().isEmpty()) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs whatever the last background task posted after the check above.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main looper, then settles. */
    static void pass(long ms) {
        // idleFor moves the looper's clock instead of waiting, so callbacks posted with delays up
        // to ms run at once.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        settle();
    }

    /** Lays out the list and taps the row showing the label. */
    static void tapRow(RecyclerView rv, String label) {
        // Same manual layout as tapTile, so rows exist. Only rows that fit in the 4000 pixels are
        // searched.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.item_speed_name)).getText().toString())) {
                row.performClick();
                // Idling after the click applies the updates it posts, such as the button text,
                // before the caller reads them.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when no laid-out row shows the label.
        throw new AssertionError("no row " + label);
    }

    static String text(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        // Returns null for a view that is absent or not shown, so assertResult fails both when the
        // result page is missing and when it is hidden.
        return v == null || !v.isShown() ? null : ((TextView) v).getText().toString();
    }

    static void assertResult(android.app.Activity a, String expected) {
        assertEquals(expected, text(a, R.id.m_result_text));
    }
}
