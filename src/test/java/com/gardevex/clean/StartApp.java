package com.gardevex.clean;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevex.clean.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.util.HttpPoster;
import backend.BackendStandIn;

/**
 * Starts the app as Android does, with the backend stand-in, and prints the home screen's visible
 * texts and the posts the backend received. Not a test of the build (its name does not match
 * surefire's patterns); run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp {

    /** Launcher intent from the manifest, its activity run until it starts the next screen. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The app reads the memory total from /proc/meminfo; the device reports the same machine's.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Fails with an exception on a machine without /proc/meminfo.
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            // A line reads like "MemTotal:  2048 kB". Field 1 is in kibibytes, so 2048 becomes
            // 2048 * 1024 = 2097152 bytes.
            String[] field = line.split("\\s+");
            if (field[0].equals("MemTotal:")) memory.totalMem = Long.parseLong(field[1]) * 1024;
            if (field[0].equals("MemAvailable:")) memory.availMem = Long.parseLong(field[1]) * 1024;
        }
        // Set before the launcher activity is built, so the app's first memory reads already see
        // these values.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        Activity splash = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        Intent next = null;
        // At most 100 rounds of 100 ms looper time, so the splash gets 10 s of simulated time to
        // start the next screen. getNextStartedActivity consumes the intent it returns.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("the splash screen never opened the next screen");
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Lets the work the home screen started on the executor finish, then runs what it posted,
        // before any text is read.
        settle();
        return home;
    }

    /** Waits for the app executor's tasks and runs what they posted to the main looper. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) MyApplication.getInstance().getExecutor();
        // Gives up after 100 sleeps of 50 ms, about 5 s, and goes on even if tasks are still
        // running.
        for (int i = 0; i < 100 && executor.getActiveCount() + executor.getQueue().size() > 0; i++) {
            Thread.sleep(50);
        }
        // Runs only after the wait, so results the tasks posted reach the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Text of every shown TextView (buttons included), in view-tree order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false when the view or any ancestor is hidden, so a hidden group drops its
        // whole subtree.
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void start() throws Exception {
        // The app's backend is the stand-in on this machine, reached through its one setting.
        BackendStandIn backend = BackendStandIn.start();
        // baseUrl is static, so it outlives this run. The finally block puts back the backend.url
        // system property, which is null if unset.
        HttpPoster.baseUrl = backend.getBaseUrl();
        try {
            Activity home = launch();
            System.out.println("Started " + MyApplication.getInstance().getClass().getSimpleName()
                    + ", home screen " + home.getClass().getSimpleName() + " shows:");
            for (String text : visibleTexts(home.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            List<BackendStandIn.Post> posts = backend.getPosts();
            System.out.println("The backend stand-in at " + backend.getBaseUrl() + " received " + posts.size() + " posts:");
            for (BackendStandIn.Post post : posts) {
                System.out.println("  " + post);
            }
        } finally {
            HttpPoster.baseUrl = System.getProperty("backend.url");
            backend.stop();
        }
    }
}
