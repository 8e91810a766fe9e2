package com.gardevex.clean.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.db.AppLockDbHelper;
import com.gardevex.clean.db.DatabaseHelper;
import com.gardevex.clean.widget.LockDigitalView;
import com.gardevex.clean.widget.LockPatternView;

import app.util.AppPrefs;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/** Shared steps of the notification-cleaner and app-lock tests; awaitExecutor serves other tests too. */
final class LockTestEnv {
    private LockTestEnv() {
    }

    /** The prefs and database singletons outlive one test's application: point them at this one. */
    static Context reset() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs.prefs = ctx.getSharedPreferences("CommonData", Context.MODE_PRIVATE);
        // Nulling the db and DAO fields makes the helpers open them again on this test's
        // application.
        DatabaseHelper.getInstance().db = null;
        DatabaseHelper.getInstance().interceptAppDao = null;
        DatabaseHelper.getInstance().notificationContentDao = null;
        AppLockDbHelper.getInstance().db = null;
        AppLockDbHelper.getInstance().appLockDao = null;
        return ctx;
    }

    static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits for the app's executor, then runs what it posted to the main looper (and layouts). */
    static void drain() throws InterruptedException {
        // Three rounds, because executor work may post to the main looper, which may hand new work
        // back to the executor.
        for (int round = 0; round < 3; round++) {
            awaitExecutor();
            // The 50 ms also runs short delayed posts, not only those that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits for the app's executor without running the main looper. */
    static void awaitExecutor() throws InterruptedException {
        ThreadPoolExecutor ex = MyApplication.getInstance().getExecutor();
        // The wait is at most 500 rounds of 10 ms, about 5 s; on a timeout it returns without
        // failing.
        for (int i = 0; i < 500 && ex.getCompletedTaskCount() < ex.getTaskCount(); i++) {
            Thread.sleep(10);
        }
    }

    /** The row of a list whose text views show the given text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (hasText(child, text)) {
                return child;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView) {
            // contentEquals compares any CharSequence, so styled text matches too.
            return text.contentEquals(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the code on the pad's keys (key 10 is the 0). */
    static void type(LockDigitalView pad, String code) {
        for (char c : code.toCharArray()) {
            // Digits '1'..'9' map to keys 0..8 and '0' maps to key 10; key 9 is never hit by a
            // digit.
            Point p = pad.keys.get(c == '0' ? 10 : c - '1').getCenter();
            long t = SystemClock.uptimeMillis();
            // A DOWN and an UP at the same point make a single tap.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
        }
    }

    /** Draws through the cells 1..9 (row by row) given as digits. */
    static void draw(LockPatternView view, String cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            // Cell digit '1'..'9' maps to button 0..8; one DOWN comes first, then MOVEs 10 ms
            // apart through each cell's centre.
            PointF p = view.buttons.get(cells.charAt(i) - '1').getCenter();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p.x, p.y, 0));
        }
        // An empty cells string fails here on charAt(-1).
        PointF last = view.buttons.get(cells.charAt(cells.length() - 1) - '1').getCenter();
        // The finger lifts on the last cell, 200 ms after the start.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, last.x, last.y, 0));
    }
}
