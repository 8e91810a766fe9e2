/*
 * Reads image, video and audio entries from the Android MediaStore, turns them into list items,
 * and deletes media files from both the MediaStore and disk. queryAllPhotos and queryMedia run
 * synchronous ContentResolver queries on the calling thread. loadPhotoGroups and loadMedia run
 * those queries as tasks on the application executor and pass the results to the
 * MediaPresenterListener given to the constructor. Photos are regrouped into one flat list in
 * which a title row comes before the photos of each date label; this depends on the query
 * returning newest first.
 */
package app.clean.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.bumptech.glide.Glide;

import app.util.date.DateFormatter;
import app.util.FileUtils;

import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.javabean.MediaData;
import com.gardevex.clean.javabean.MediaResData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ImageScanner {
    /**
     * Used for the MediaStore queries and for the Glide calls in loadPhotoGroups.
     */
    public Context context;
    /**
     * May be null; both load methods check it and drop the result if no listener is set.
     */
    public MediaPresenterListener callback;

    public ImageScanner(Context context, MediaPresenterListener callback) {
        this.callback = callback;
        this.context = context;
    }

    public interface MediaPresenterListener {
        /**
         * Receives the flat list of title rows and photo rows built by loadPhotoGroups.
         */
        void onPhotoGroupsLoaded(ArrayList<MediaResData> photos);
        /**
         * Receives the video or audio items from queryMedia, which may be an empty list.
         */
        void onMediaLoaded(ArrayList<MediaData> mediaList);
    }

    /**
     * Row holder for queryAllPhotos. Only path and dateAdded are stored; setDisplayName and
     * setSize return this for chaining but keep nothing.
     */
    public class PhotoItem {
        public String path;
        /**
         * Seconds since the epoch, as MediaStore DATE_ADDED reports it; loadPhotoGroups multiplies
         * it by 1000 before formatting.
         */
        public long dateAdded;

        public String getPath() {
            return this.path;
        }
        public long getDateAdded() {
            return this.dateAdded;
        }

        public PhotoItem setDisplayName(String displayName) {
            return this;
        }

        public PhotoItem setPath(String path) {
            this.path = path;
            return this;
        }
        public PhotoItem setSize(long size) {
            return this;
        }

        public PhotoItem setDateAdded(long dateAdded) {
            this.dateAdded = dateAdded;
            return this;
        }
    }

    /**
     * Chooses the MediaStore table from the file extension, deletes the row whose DATA column
     * equals the path, and then deletes the file only if that removed at least one row. Nothing
     * happens for missing paths or directories, and exceptions are logged and swallowed. Extension
     * matching is case-sensitive, so a name ending in ".JPG" takes the non-media path.
     */
    public final void deleteMediaFile(String filePath) {
        try {
            File oldFile = new File(filePath);
            //删除文件
            if (oldFile.exists()) {
                if (oldFile.isFile()) {
                    String path = oldFile.getPath();

                        // Starts true so that a file with any other extension is deleted from disk
                        // without a MediaStore call.
                        boolean removed = true;
                        // For example, "/sdcard/a.mp4" deletes from the video table with selection
                        // "_data=?" and the path as its argument; if no row matches, removed is
                        // false and the file stays.
                        if (path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".mkv")) {
                            removed = MyApplication.getInstance().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Video.Media.DATA + "=?", new String[]{path}) > 0;
                        } else if (path.endsWith(".mp3") || path.endsWith(".wav") || path.endsWith(".ogg")) {
                            removed = MyApplication.getInstance().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Audio.Media.DATA + "=?", new String[]{path}) > 0;
                        } else if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".bmp") || path.endsWith(".jpeg")) {
                            removed = MyApplication.getInstance().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Images.Media.DATA + "=?", new String[]{path}) > 0;
                        }
                        if ( removed ) { //Non-media files, and media files removed from the media database, are deleted from disk
                            oldFile.delete();
                        }

                    return;
                } 
            }
        } catch (Exception e) {
            Log.d("CF","MediaStoreHelper deleteFile: " + e.getMessage());
        }
    }

    /**
     * A null or empty list does nothing. Each path is handled on its own, and since
     * deleteMediaFile catches its own exceptions, one failed path does not stop the rest.
     */
    public void deleteMediaFiles(List<String> fileList) {
        try {
            if ( fileList != null && fileList.size() > 0 ) {
                for (String fileName : fileList) {
                    deleteMediaFile(fileName);
                }
            }
        } catch ( Exception e ) {
            Log.d("CF","MediaStoreHelper deleteFileFromMediaStore: " + e.getMessage());
        }
    }
    /* Get all photos from Mediastore, only jpg, png */
    public List<PhotoItem> queryAllPhotos() {
        // Stays empty if the query fails or returns no cursor. Rows come ordered by DATE_ADDED,
        // newest first, which the grouping in loadPhotoGroups relies on.
        List<PhotoItem> list = new ArrayList<>();

        try {
            //编写对数据库操作的语句
            final String[] columns = { MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DATE_ADDED};
            //query方法
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[] { "image/jpeg", "image/png" },
                    MediaStore.Images.Media.DATE_ADDED + "  desc");

            // A null cursor skips the loop, so the empty list is returned.
            while (cursor!= null && cursor.moveToNext())
            {

                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));

                PhotoItem data = new PhotoItem();
                data.setDisplayName(displayName);
                data.setPath(path);
                data.setSize(size);
                data.setDateAdded(date);
                list.add(data);
            }
            if ( cursor != null ) {
                cursor.close();
            }
        } catch ( Exception e )
        {
            Log.d("CF", "getPhotosAll: " + e.getMessage());
        }
        return list;
    }

    /**
     * VIDEO is sorted by the default video order and AUDIO by TITLE_KEY; any other type returns an
     * empty list without a query. The null projection fetches every column. If an exception occurs
     * partway through, the items already added are still returned, and the finally block closes
     * the cursor on every path.
     */
    public ArrayList<MediaData> queryMedia(MediaData.MediaType targetType) {
        Cursor cursor = null;
        ArrayList<MediaData> list = new ArrayList<>();
        try {
            if ( targetType == MediaData.MediaType.VIDEO )
                cursor = context.getContentResolver().query( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
            else if ( targetType == MediaData.MediaType.AUDIO )
                cursor = context.getContentResolver().query( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
            else
                return list;

            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                // MediaStore can keep rows for files already removed from storage; those rows are
                // dropped here.
                if ( !FileUtils.isFileExists(filePath) ) { //Skip missing files
                    continue;
                }

                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));

                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
                // MediaStore reports duration in milliseconds; the column is looked up from the
                // video or audio table to match the type queried.
                long time = cursor.getLong(targetType == MediaData.MediaType.VIDEO
                        ? cursor.getColumnIndex(MediaStore.Video.Media.DURATION)
                        : cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

                MediaData item = new MediaData();
                // Every item starts unchecked so that the UI begins with nothing selected.
                item.setChecked(false);
                item.setMediaType(targetType);
                item.setName(displayName);
                item.setPath(filePath);
                item.setDate(date);
                item.setSize(size);
                item.setTime(time);
                list.add(item);
            }
        } catch ( Exception e ) {
            Log.d("CF","queryMedia: " + e.getMessage());
        } finally {
            if ( cursor != null ) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Glide requires clearMemory on the main thread and clearDiskCache off it, so the first is
     * done here and the second inside the executor task.
     */
    public void loadPhotoGroups() {
        Glide.get(this.context).clearMemory();
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<PhotoItem> list = queryAllPhotos();
                    Glide.get(context).clearDiskCache();

                    ArrayList<MediaResData> picList = new ArrayList<>();

                    // A new SimpleDateFormat is made for each run because that class is not
                    // thread-safe.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                    // Holds the label of the group being filled; a new title row is emitted
                    // whenever a photo's label differs from it.
                    String lastBelongTo = "";
                    for ( int index = 0; index < list.size(); index++ ) { //list已按照日期排好序
                        PhotoItem info = list.get(index);
                        File file = new File(info.getPath());

                        if (!file.exists()) {
                            continue;
                        }

                        // DATE_ADDED is in seconds and format() takes milliseconds, hence the
                        // factor of 1000. The yyyyMMdd string uses the default time zone before
                        // DateFormatter turns it into the label.
                        String dateStr = dateFormat.format(info.getDateAdded() * 1000);
                        String belongTo = DateFormatter.formatDate(dateStr);

                        // Emits the first title. Execution then falls through to the next check,
                        // where the labels match, so the first photo goes under that title.
                        if (index == 0) {
                            MediaResData item = new MediaResData();
                            item.setTitle(true).setPath(null).setChecked(false).setBelongTo(belongTo);
                            picList.add(item);
                            lastBelongTo = belongTo;
                        }

                        // For example, labels A, A, B in that order give [title A, photo A1, photo
                        // A2, title B, photo B1].
                        if (belongTo.equals(lastBelongTo)) {
                            MediaResData item = new MediaResData();
                            item.setTitle(false).setPath(info.getPath()).setChecked(false).setBelongTo(lastBelongTo);
                            picList.add(item);
                        } else {
                            MediaResData title = new MediaResData();
                            title.setTitle(true).setPath(null).setChecked(false).setBelongTo(belongTo);
                            picList.add(title);

                            MediaResData item = new MediaResData();
                            item.setTitle(false).setPath(info.getPath()).setChecked(false).setBelongTo(belongTo);
                            picList.add(item);
                            lastBelongTo = belongTo;
                        }
                    }

                    if (callback != null) {
                        callback.onPhotoGroupsLoaded(picList);
                    }
                }
                catch (Exception e) {
                    Log.d("CF","MediaStoreHelper run: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Runs queryMedia as a task on the application executor and delivers its list, possibly empty,
     * through the listener from inside that task.
     */
    public void loadMedia(MediaData.MediaType mediaType) {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<MediaData> list = queryMedia(mediaType);
                    if ( callback != null ) {
                        callback.onMediaLoaded(list);
                    }
                } catch ( Exception e ) {
                    Log.d("CF","MediaStoreHelper run: " + e.getMessage());
                }
            }
        });
    }
}
