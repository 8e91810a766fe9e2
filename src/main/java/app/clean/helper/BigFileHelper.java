/*
 * Finds files larger than 5 MB through the MediaStore files table and deletes chosen paths,
 * reporting both through a BigFileListener. scanBigFilesAsync clears Glide's memory cache on the
 * calling thread, then clears the disk cache and runs queryBigFiles on the application executor,
 * delivering the list from that worker thread. deleteFiles removes each path from the file system
 * and notifies the listener once. clearListener drops the listener so that later results are
 * discarded.
 */
package app.clean.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.javabean.BigFileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BigFileHelper {

    public interface BigFileListener {
        void onBigFilesLoaded(ArrayList<BigFileEntry> items);
        void onFilesDeleted();
    }

    public BigFileListener listener;

    public BigFileHelper(BigFileListener listener) {
        this.listener = listener;
    }

    /**
     * A path that no longer exists is skipped, and errors are logged, not thrown.
     */
    public final void deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Log.d("CF", "BigFileHelper deleteFile: " + e.getMessage());
        }
    }

    /**
     * Null or empty input does nothing and sends no callback. Otherwise onFilesDeleted fires once,
     * after the whole loop, because deleteFile catches its own errors.
     */
    public void deleteFiles(List<String> paths) {
        try {
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    deleteFile(path);
                }
                if (listener != null) {
                    listener.onFilesDeleted();
                }
            }
        } catch (Exception e) {
            Log.d("CF", "BigFileHelper deleteFileFromMediaStore: " + e.getMessage());
        }
    }

    /**
     * Returns an empty list, never null, when the query fails or matches nothing; the cursor is
     * closed in finally on every path.
     */
    public ArrayList<BigFileEntry> queryBigFiles(Context context) {
        ArrayList<BigFileEntry> files = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = {MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
            String where = MediaStore.Files.FileColumns.SIZE + "> ?";  // files larger than the given size
            // The threshold is 5 * 1024 * 1024 = 5,242,880 bytes, passed as a string bind
            // argument, and only sizes strictly greater than it match.
            String[] whereArgs = new String[]{String.valueOf(5 * 1024 * 1024)};  // 5MB

            cursor = contentResolver.query(uri, projection, where, whereArgs, null);

            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                File file = new File(path);

                // Rows whose path is no longer on disk are skipped, so stale MediaStore entries
                // never reach the list.
                if (file.exists()) {
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                    if (TextUtils.isEmpty(name)) {
                        // Without a display name, the text after the last separator is used; for
                        // example, /sdcard/Movies/a.mp4 gives a.mp4.
                        name = path.substring(path.lastIndexOf(File.separator) + 1);
                    }
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));

                    BigFileEntry entry = new BigFileEntry();
                    entry.path = path;
                    entry.name = name;
                    entry.size = size;
                    files.add(entry);
                }
            }
        } catch (Exception e) {
            Log.d("CF", "getAllBigFiles: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return files;
    }

    public void clearListener() {
        listener = null;
    }

    public void scanBigFilesAsync() {
        // memory cache is cleared on the calling thread, disk cache in the background
        Glide.get(BaseApplication.getContext()).clearMemory();
        // Glide requires clearDiskCache to run off the main thread, which is why it sits inside
        // the executor task.
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.get(BaseApplication.getContext()).clearDiskCache();
                    ArrayList<BigFileEntry> files = queryBigFiles(BaseApplication.getContext());
                    // The callback runs on the executor thread, so a listener that touches views
                    // must switch to the main thread itself.
                    if (listener != null) {
                        listener.onBigFilesLoaded(files);
                    }
                } catch (Exception e) {
                    Log.d("CF", "BigFileHelper run: " + e.getMessage());
                }
            }
        });
    }
}
