/*
 * Drives the image cleaner screen against an in-memory SQLite table registered as the media store
 * provider. Each test writes small jpeg files under external storage DCIM and inserts matching
 * rows, opens ImageManagerActivity, then taps group titles, single cells, the delete panel and the
 * dialog buttons. Rows are grouped by the day of their date_added seconds, and deletion is checked
 * both on disk and in the table. setUpMediaStore must run before image(), since it creates the
 * database and the folder that image() writes into.
 */
package com.gardevex.clean.activity;

import static com.gardevex.clean.activity.AppsTestSupport.awaitBackground;
import static com.gardevex.clean.activity.AppsTestSupport.layout;
import static com.gardevex.clean.activity.AppsTestSupport.row;
import static com.gardevex.clean.activity.AppsTestSupport.rows;
import static com.gardevex.clean.activity.AppsTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;

import com.gardevex.clean.dialog.DeleteDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Image cleaner: images of two days show in two groups; picked ones are deleted after confirmation. */
@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {

    /** The device's media store, as far as ImageScanner reads and deletes image rows. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test body can insert and query rows directly; onCreate replaces it each
         * time the provider is set up, which setUpMediaStore does once per test.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) opens an in-memory database, so every test starts with
            // an empty images table.
            db = SQLiteDatabase.create(null);
            // The column names match the MediaStore.Images.Media constants that image() fills:
            // _data, _display_name, _size, date_added and mime_type.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " _size INTEGER, date_added INTEGER, mime_type TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The Uri is ignored, so every content URI reads the one images table, with the
            // caller's projection, selection, arguments and sort order passed straight through and
            // no grouping.
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes by the caller's selection and returns the row count; the first test later
            // checks that exactly one row is left.
            return db.delete("images", selection, args);
        }

        /**
         * Only query and delete are backed, because the tests insert rows straight through db;
         * insert, update and getType do nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public String getType(Uri uri) { return null; }
    }

    /**
     * The DCIM folder under external storage, where image() writes the files.
     */
    private File dir;

    @Before
    public void setUpMediaStore() {
        // Registering the provider under the media store authority also calls onCreate, which
        // makes a fresh db.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // The folder must exist before image() opens a FileOutputStream in it, or that open fails.
        dir.mkdirs();
    }

    /** Puts a jpeg in storage and in the media store, added at the given hour of a day in 2021. */
    private File image(String name, int month, int day, int hour) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Three bytes, matching the SIZE of 3 stored in the row.
            out.write(new byte[]{1, 2, 3});
        }
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so month 3 becomes index 2, March. Minutes and seconds
        // are zeroed, but the milliseconds keep their current value; the division below drops
        // them.
        cal.set(2021, month - 1, day, hour, 0, 0);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, file.getPath());
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.SIZE, 3);
        // DATE_ADDED is in seconds, hence the division by 1000. For example, 12:00 and 11:00 on
        // March 5 give two values on the same day and so land in the same group.
        v.put(MediaStore.Images.Media.DATE_ADDED, cal.getTimeInMillis() / 1000);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Written straight into the table, not through the provider's insert.
        MediaStoreProvider.db.insert("images", null, v);
        return file;
    }

    /**
     * Idles the main looper so the dialog shown after the delete panel click appears, asserts that
     * it is showing, and returns it. A delete panel click must come first.
     */
    private static DeleteDialog deleteDialog(ImageManagerActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.deleteDialog.isShow());
        return activity.deleteDialog;
    }

    @Test
    public void deletesExactlyThePickedImagesAfterConfirmation() throws IOException, InterruptedException {
        // Two images on March 5 and two on March 4, each day with a 12:00 and an 11:00 image, so
        // a1 and b1 are the newer of their day.
        File a1 = image("a1.jpg", 3, 5, 12);
        File a2 = image("a2.jpg", 3, 5, 11);
        File b1 = image("b1.jpg", 3, 4, 12);
        File b2 = image("b2.jpg", 3, 4, 11);

        // setup() takes the activity through create, start and resume; the rows are read only
        // after settle().
        ImageManagerActivity activity = Robolectric.buildActivity(ImageManagerActivity.class).setup().get();
        settle();
        // Newest day first, a title row above each day's images.
        assertEquals(Arrays.asList("Mar.05 2021", "", "", "Mar.04 2021", "", ""), rows(activity.recyclerView));

        // The whole first group, then one image of the second.
        row(activity.recyclerView, "Mar.05 2021").performClick();
        // Laying the list out again lets the child views reflect the new ticks before the next
        // tap.
        layout(activity.recyclerView);
        // Children run title Mar.05, a1, a2, title Mar.04, b1, b2, so child 5 is b2, the 11:00
        // image of March 4.
        activity.recyclerView.getChildAt(5).performClick();
        layout(activity.recyclerView);
        // Paths come back in list order: the two picked through the title tap, then b2.
        List<String> picked = activity.mediaAdapter.getSelectedPaths();
        assertEquals(Arrays.asList(a1.getPath(), a2.getPath(), b2.getPath()), picked);
        // The first title's check box is ticked because all of its images are picked; the second
        // stays unticked with one of two picked.
        assertTrue(((CheckBox) activity.recyclerView.getChildAt(0).findViewById(
                com.gardevex.clean.R.id.item_group_title_check_box)).isChecked());
        assertFalse(((CheckBox) activity.recyclerView.getChildAt(3).findViewById(
                com.gardevex.clean.R.id.item_group_title_check_box)).isChecked());

        // Cancel deletes nothing.
        activity.deleteButtonPanel.performClick();
        deleteDialog(activity).dialogDeleteCancelBtn.performClick();
        settle();
        // Cancel leaves all four files in place.
        assertTrue(a1.exists() && a2.exists() && b1.exists() && b2.exists());

        activity.deleteButtonPanel.performClick();
        // The confirm tap runs inside awaitBackground, and the item count is read before settle,
        // when the refresh has not yet run.
        awaitBackground(() -> deleteDialog(activity).dialogDeleteBtn.performClick());
        // The grid's data changes only in the delayed refresh on the main thread.
        assertEquals(6, activity.mediaAdapter.getItemCount());
        settle();
        // Advancing the main looper clock by two seconds runs the delayed refresh.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertFalse(a1.exists() || a2.exists() || b2.exists());
        // b1 was never picked, so it stays.
        assertTrue(b1.exists());
        // The single row left is b1's, which shows the delete also reached the media store.
        Cursor left = MediaStoreProvider.db.query("images", new String[]{"_data"}, null, null, null, null, null);
        assertEquals(1, left.getCount());
        left.close();
        // Mar.05 lost both images and so its title; Mar.04 keeps its title and one image.
        assertEquals(Arrays.asList("Mar.04 2021", ""), rows(activity.recyclerView));
    }

    @Test
    public void aDayOfMoreThan200ImagesIsNotPickedThroughItsTitle() throws IOException {
        // 201 images on one day, one more than the limit of 200 named below.
        for (int i = 0; i < 201; i++) {
            image("c" + i + ".jpg", 3, 6, 12);
        }
        ImageManagerActivity activity = Robolectric.buildActivity(ImageManagerActivity.class).setup().get();
        settle();

        // At most 200 images are picked at once, as with single taps.
        row(activity.recyclerView, "Mar.06 2021").performClick();
        layout(activity.recyclerView);
        // The title tap picks none of them rather than the first 200.
        assertTrue(activity.mediaAdapter.getSelectedPaths().isEmpty());
        assertFalse(((CheckBox) activity.recyclerView.getChildAt(0).findViewById(
                com.gardevex.clean.R.id.item_group_title_check_box)).isChecked());
    }

    @Test
    public void aScreenOpenedAgainDeletesAfterTheOldOneIsDestroyed() throws IOException {
        // Two screens are live at once before the older one is destroyed, and the newer one must
        // still delete.
        File a1 = image("a1.jpg", 3, 5, 12);
        ActivityController<ImageManagerActivity> old = Robolectric.buildActivity(ImageManagerActivity.class).setup();
        settle();
        ImageManagerActivity activity = Robolectric.buildActivity(ImageManagerActivity.class).setup().get();
        settle();
        // The older screen is torn down only after the newer one is set up, so whatever it
        // releases on destroy happens while the newer screen is live.
        old.pause().stop().destroy();

        // With a single image, the title tap picks the whole day.
        row(activity.recyclerView, "Mar.05 2021").performClick();
        activity.deleteButtonPanel.performClick();
        // Confirms directly; settle and a two-second idle then let the deletion and refresh finish
        // before a1 is checked.
        deleteDialog(activity).dialogDeleteBtn.performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertFalse(a1.exists());
    }
}
