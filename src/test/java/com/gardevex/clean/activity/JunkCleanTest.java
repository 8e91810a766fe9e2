/*
 * Runs the junk clean screen against files written to external storage, packages installed through
 * the shadow package manager, and a provider that lists APK files. setUp rebuilds the process,
 * cache and clean managers for this test's application, registers the provider, marks memory as
 * just boosted, and waits until the cache manager holds the record for the residue folder. Each
 * test creates files and calls open() to start JunkCleanActivity and wait for the scan-finished
 * panel. It then reads row names and sizes, taps rows and the clean button, and polls with waitFor
 * until background work shows on disk; tearDown destroys the activity.
 */
package com.gardevex.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.cache.store.CacheDbHelper;
import app.cache.store.CacheManager;
import app.clean.CleanManager;
import app.process.ProcessManager;
import app.util.AppPrefs;

/** Junk clean: scan of the device's storage, selection, clean, result and break-off. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    /**
     * External storage root; every path passed to file() is relative to it.
     */
    private File sd;
    /**
     * Kept so tearDown can destroy the activity that open() started; it stays null in a test that
     * opens none.
     */
    private ActivityController<JunkCleanActivity> controller;

    /** MediaStore stand-in for the device: lists the APK files put on storage. */
    public static class MediaFiles extends ContentProvider {
        /**
         * Static and cleared in setUp; a test adds APK files here before open() so the scan's
         * query sees them.
         */
        static final List<File> apks = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            // RowBuilder.add(name, value) fills only the columns present in the projection, so any
            // projection works. The title is the file name without .apk, so old.apk becomes old.
            MatrixCursor c = new MatrixCursor(projection);
            for (File f : apks) {
                MatrixCursor.RowBuilder row = c.newRow();
                row.add("_id", 1).add("title", f.getName().replace(".apk", ""))
                        .add("_data", f.getAbsolutePath()).add("_size", f.length());
            }
            return c;
        }

        /**
         * Only query is backed; the other operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // The managers are static and outlive one Robolectric test: start them afresh on this
        // test's device, as MyApplication.onCreate does.
        MyApplication app = MyApplication.getInstance();
        // The default EventBus outlives the test, so the old clean manager is unregistered before
        // its instance is dropped; otherwise it would stay subscribed.
        if (CleanManager.instance != null && EventBus.getDefault().isRegistered(CleanManager.instance)) {
            EventBus.getDefault().unregister(CleanManager.instance);
        }
        ProcessManager.instance = null;
        ProcessManager.init(app);
        CacheDbHelper.instance = null;
        CacheManager.init(app, "androidx.multidex");
        CleanManager.instance = null;
        CleanManager.getInstance().register();
        // The list is static and would otherwise keep the files of an earlier test.
        MediaFiles.apks.clear();
        // Registered under the authority media, where the scan sends its query.
        Robolectric.setupContentProvider(MediaFiles.class, "media");
        // memory was boosted just now, so the scan lists no RAM entry
        AppPrefs.setAddSystemMemTime(System.currentTimeMillis());
        sd = Environment.getExternalStorageDirectory();
        // The cache data loads in the background, and the residue and ad sorting in the tests
        // needs it, so setUp polls for up to about ten seconds until this record exists.
        waitFor(() -> CacheManager.getInstance().getAdRecord("Telegram") != null);
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy, in lifecycle order.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void scanListsJunkWithSizesAndCleansTheSelected() throws Exception {
        // Two apps are installed, but not the app whose folder holds the residue file, so that
        // folder counts as leftover.
        install("com.UCMobile.intl", "UC Browser");
        install("com.example.news", "News");
        File ucCache = file("UCDownloads/cache/img.tmp", 3072);            // cache of an installed app (junk2)
        File newsCache = file("Android/data/com.example.news/cache/a", 2048); // app cache folder
        File residue = file("Telegram/Telegram Documents/doc.dat", 5120);     // Telegram not installed (junk2)
        File ad = file("mobvista/ad.dat", 1024);                              // ad folder (junk2)
        File apk = file("Download/old.apk", 4096);
        File photo = file("DCIM/Camera/photo.jpg", 700);
        // The APK is written to storage and also listed through MediaFiles.
        MediaFiles.apks.add(apk);

        JunkCleanActivity activity = open();
        // The total is 15KB: 3072 + 2048 + 5120 + 1024 + 4096 = 15360 bytes from the five junk
        // files; the 700-byte photo is not counted.
        assertEquals("15", text(activity, R.id.tv_junk_scan_finish_total));
        assertEquals("KB", text(activity, R.id.tv_junk_scan_finish_total_unit));
        List<String> rows = rows(activity);
        // Cache Junk at 5KB sums the two app caches, 3KB and 2KB, which also appear as their own
        // rows.
        assertTrue(rows.toString(), rows.contains("Cache Junk|5KB"));
        assertTrue(rows.toString(), rows.contains("UC Browser|3KB"));
        assertTrue(rows.toString(), rows.contains("News|2KB"));
        // The APK row is tagged not installed and takes its name from the title MediaFiles gives.
        assertTrue(rows.toString(), rows.contains("[Not installed]old|4KB"));
        assertTrue(rows.toString(), rows.contains("Telegram|5KB"));
        // Selected 11KB below is 15KB less the unticked 4KB APK: 3 + 2 + 5 + 1.
        assertTrue(rows.toString(), rows.contains("Mintegral ad cache|1KB"));
        // an APK of an app that is not installed starts unticked
        assertEquals("Selected: 11KB", text(activity, R.id.tv_junk_clean_select));

        // untick the ad folder
        row(activity, "Mintegral ad cache").findViewById(R.id.clean_check).performClick();
        // Runs what the tap posted to the main looper before the button text is read.
        idle();
        // 11KB less the 1KB ad folder leaves 10KB.
        assertEquals("Clean 10KB", text(activity, R.id.btn_junk_clean_delete));

        // back before cleaning asks; "Continue" stays
        activity.onBackPressed();
        idle();
        assertTrue(activity.breakOffDialog.isShow());
        // The dialog's cancel button closes it and keeps the activity running.
        activity.breakOffDialog.getView().findViewById(R.id.dialog_leave_cancel_btn).performClick();
        idle();
        assertFalse(activity.breakOffDialog.isShow());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_junk_clean_delete).performClick();
        // Deletion runs in the background, so waitFor polls until the three selected files are
        // gone.
        waitFor(() -> !ucCache.exists() && !newsCache.exists() && !residue.exists());
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS); // the cleaning animation
        // Matches the 10KB shown on the clean button.
        assertEquals("10KB of junk cleaned", text(activity, R.id.m_result_text));
        // the result panel suggests the other functions
        RecyclerView suggestions = activity.findViewById(R.id.m_result_expand_rv);
        // The suggestion list fills asynchronously, so waitFor polls until it holds four items.
        waitFor(() -> suggestions.getAdapter().getItemCount() == 4);
        // The unticked ad file and APK survive along with the photo; their 1024 + 4096 = 5120
        // bytes are the junk size stored below.
        assertTrue(ad.exists() && apk.exists() && photo.exists());
        // The residue folder goes as a whole, not just the file inside it.
        assertFalse(new File(sd, "Telegram").exists());
        // what is left is stored for the home screen
        assertEquals(5120, AppPrefs.getJunkSize());
        // After the clean, back finishes at once without the break-off dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void residueAndAdJunkWithoutCacheJunkAreDeletedWithTheMemory() {
        AppPrefs.setAddSystemMemTime(0); // memory boosted long ago: the scan lists a RAM entry too
        // A 30KB file in the residue folder.
        File residue = file("Telegram/Telegram Documents/doc2.pdf", 30 * 1024); // Telegram not installed
        // 9KB plus 100 bytes, three folders deep.
        File ad = file("mobvista/more/ads/ad2.dat", 9 * 1024 + 100);
        JunkCleanActivity activity = open();
        View clean = activity.findViewById(R.id.btn_junk_clean_delete);
        // No item is unticked first, and the wait below needs both items to go.
        clean.performClick();
        // the ad folder goes as a whole, with its nested folders
        waitFor(() -> !residue.exists() && !new File(sd, "mobvista").exists());
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        // Only the ending is checked, because the total here includes the RAM entry, whose size
        // the test does not set.
        assertTrue(text(activity, R.id.m_result_text).endsWith("of junk cleaned"));
        // the end of the clean pass does not bring the clean button back over the result
        assertEquals(View.GONE, clean.getVisibility());
    }

    @Test
    public void nothingToCleanSaysSo() {
        // Only a photo, which is not junk.
        file("DCIM/Camera/photo.jpg", 700);
        JunkCleanActivity activity = open();
        assertEquals("0", text(activity, R.id.tv_junk_scan_finish_total));
        // With nothing found, the result panel shows this text at once.
        assertEquals("Optimized just now", text(activity, R.id.m_result_text));
        assertEquals(0, AppPrefs.getJunkSize());
        // With nothing to clean, back finishes directly.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private JunkCleanActivity open() {
        // The controller is stored for tearDown; setup() takes the activity through create, start
        // and resume.
        controller = Robolectric.buildActivity(JunkCleanActivity.class).setup();
        JunkCleanActivity activity = controller.get();
        // The scan runs in the background. The scan-finished panel turning visible marks its end,
        // and idle then runs what the scan posted.
        waitFor(() -> activity.findViewById(R.id.rl_junk_clean_scan_finish).getVisibility() == View.VISIBLE);
        idle();
        return activity;
    }

    private static void install(String pkg, String label) {
        // nonLocalizedLabel supplies the name the scan rows show, as in News|2KB.
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(MyApplication.getInstance().getPackageManager()).installPackage(pi);
    }

    private File file(String path, int size) {
        File f = new File(sd, path);
        // Parent folders are created first, and size zero bytes are written, so File.length equals
        // size.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return f;
    }

    private static String text(JunkCleanActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(JunkCleanActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_junk_clean);
        // A RecyclerView creates child views only once measured and laid out. The 5000-pixel
        // height gives room for the rows these tests look for.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    /** Each row's name and size, as "name|size". */
    private static List<String> rows(JunkCleanActivity a) {
        RecyclerView rv = list(a);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.clean_item_name);
            TextView size = rv.getChildAt(i).findViewById(R.id.clean_item_size);
            // Children without a clean_item_name view are skipped.
            if (name != null) rows.add(name.getText() + "|" + size.getText());
        }
        return rows;
    }

    private static ViewGroup row(JunkCleanActivity a, String name) {
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.clean_item_name);
            if (t != null && t.getText().toString().equals(name)) return (ViewGroup) rv.getChildAt(i);
        }
        // Fails the test when no child shows that name.
        throw new AssertionError("no row " + name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scan and the clean run on background threads and post to the main looper. */
    private static void waitFor(BooleanSupplier done) {
        // Up to 1000 rounds of a 10 ms sleep plus a main-looper idle, about ten seconds in all.
        // The idle runs results that background threads posted to the main thread.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        // Checked once more after the loop, so a timeout fails with this message.
        assertTrue("timed out", done.getAsBoolean());
    }
}
