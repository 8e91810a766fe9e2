/*
 * Helpers that put fake apps on the Robolectric device and read a RecyclerView as text rows, so
 * tests can assert on what a list shows and click a row by its label. Work the app sends to
 * BaseApplication.executor can be waited for together with its main-looper posts (settle) or
 * awaited on its own (awaitBackground). Using awaitBackground lets a test check the state between
 * the two.
 */
package com.gardevex.clean.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.baseframework.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Shared steps of the app manager, image cleaner and game boost tests. */
final class AppsTestSupport {
    private AppsTestSupport() {
    }

    /** Installs a package on the Robolectric device, with a launcher entry. */
    static void install(String pkg, String label, int flags, String... permissions) {
        // The label goes in nonLocalizedLabel, so the package manager returns it as given; flags
        // lets a caller mark the app as a system app.
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.flags = flags;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        // With no permissions passed, requestedPermissions is left null rather than set to an
        // empty array.
        pi.requestedPermissions = permissions.length > 0 ? permissions : null;
        shadowOf(BaseApplication.getContext().getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = ai;
        // The resolve entry is registered for a launcher intent restricted to this package, so
        // launcher queries for pkg find it.
        shadowOf(BaseApplication.getContext().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
    }

    /** Waits for the app executor and runs what its tasks posted to the main looper. */
    static void settle() {
        SpeedTestSupport.settle();
    }

    /** Runs the step on a fresh app executor and waits for its tasks, without running what they posted. */
    static void awaitBackground(Runnable step) throws InterruptedException {
        // The current executor is swapped for a one-thread executor, so shutdown and
        // awaitTermination wait for exactly the tasks the step submits. Posts to the main looper
        // stay queued. awaitTermination gives up after 10 s without failing, and finally restores
        // the original executor in every case.
        ThreadPoolExecutor app = BaseApplication.executor;
        BaseApplication.executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        try {
            step.run();
            BaseApplication.executor.shutdown();
            BaseApplication.executor.awaitTermination(10, TimeUnit.SECONDS);
        } finally {
            BaseApplication.executor = app;
        }
    }

    static void layout(RecyclerView rv) {
        // An exact 1080 by 4000 pixel layout makes the RecyclerView create its row views. Rows
        // that fall beyond that height have no child view, so rows and row never see them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
    }

    /** The texts of each laid-out row, joined by "|". */
    static List<String> rows(RecyclerView rv) {
        // Laid out again on each call, so the rows reflect the adapter's current contents.
        layout(rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            collect(rv.getChildAt(i), sb);
            rows.add(sb.toString());
        }
        return rows;
    }

    private static void collect(View v, StringBuilder sb) {
        // Only the TextView's own visibility is checked, so a visible TextView inside a hidden
        // group is still collected, depth first.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE
                && ((TextView) v).getText().length() > 0) {
            // The separator is added only after the first text, so a row with texts "Alpha" and
            // "10 MB" reads "Alpha|10 MB".
            sb.append(sb.length() > 0 ? "|" : "").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The laid-out row whose texts start with the given text. */
    static View row(RecyclerView rv, String text) {
        List<String> rows = rows(rv);
        for (int i = 0; i < rows.size(); i++) {
            // Prefix match, so the first row starting with the text wins; index i maps back to the
            // child because both lists come from the same laid-out children.
            if (rows.get(i).startsWith(text)) {
                return rv.getChildAt(i);
            }
        }
        // The error lists every row's text to show what was on screen.
        throw new AssertionError("no row " + text + " in " + rows);
    }
}
