/*
 * Storage helpers for the clean stages: a breadth-first directory delete and size count, a
 * MediaStore query for APK files, a depth-limited directory scan, and a timestamped log file. The
 * directory scan builds the ItemGroup list that FileCacheClean walks. The scanning methods report
 * the current path to ScanState with a zero progress step and stop once its cancelled flag is set.
 * The log stream lives in static fields: openLog must run before writeJunkLog has any effect, and
 * closeLog ends it.
 */
package app.clean.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.clean.CleanManager;
import app.clean.ScanState;
import app.cache.model.ApkItem;
import app.cache.model.ItemGroup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File utility to clean files
 */
public class CleanFileUtil {

    /**
     * The log folder sits directly under the external storage root and is created on demand by
     * openLog.
     */
    public static final String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "CoolBattery";

    /**
     * Breadth-first delete with no recursion, so deep trees cannot overflow the stack. Empty
     * subdirs and files go first. Non-empty dirs are remembered and deleted afterwards, deepest
     * first.
     */
    public static void deleteDir(File path) {
        try {
            if (path == null || !path.exists()) return;
            // A plain file is deleted directly.
            if (!path.isDirectory()) {
                path.delete();
                return;
            }
            List<File> dirs = new ArrayList<>();
            List<File> files = new ArrayList<>();
            dirs.add(path);
            while (!dirs.isEmpty()) {
                // Each pass snapshots the current level and clears the list, so dirs then collects
                // only the next level.
                File[] tmpDirs = dirs.toArray(new File[dirs.size()]);
                dirs.clear();
                for (File dir : tmpDirs) {
                    File[] subs = dir.listFiles();
                    if (null != subs) {
                        for (File sub : subs) {
                            if (sub.isDirectory()) {
                                // A subdirectory whose listing returns null is skipped and not
                                // deleted.
                                File[] tmpSubs = sub.listFiles();
                                if (null == tmpSubs) continue;
                                if (tmpSubs.length != 0) {
                                    dirs.add(sub);
                                    files.add(sub);
                                    continue;
                                }
                            }
                            sub.delete();
                        }
                    }
                }
            }
            // Parents were added before their children, so they are deleted in reverse order,
            // each once its children are gone.
            for (int i = files.size() - 1; i >= 0; i--) files.get(i).delete();
            // The root goes last, after its contents.
            path.delete();
        } catch (Exception ex) {
            Log.d("CleanFileUtil", "deleteDir: " + ex.getMessage());
        }
    }

    public static void queryApkFiles(Context context, ScanState callback) {
        // Queries the external MediaStore for files whose path ends in .apk, largest first. Each
        // row that still exists on disk is reported as an ApkItem after its package info is
        // loaded. Any failure ends the query quietly, and the cursor is closed in every case.
        ContentResolver cr = context.getContentResolver();
        List<ApkItem> infos = new ArrayList<>();
        String apkNameWord;
        long fileSize;
        String fullFilePath;
        String fileName;
        Cursor cursor = null;
        try {
            // A raw SQL LIKE on the _data column, where % matches any prefix.
            String selection = "(_data LIKE '%.apk')";
            String sortOrder = MediaStore.Files.FileColumns.SIZE + " DESC";
            String[] projection = {
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.TITLE,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.SIZE,
            };
            cursor = cr.query(MediaStore.Files.getContentUri("external"), projection, selection, null, sortOrder);
            while (cursor != null && cursor.moveToNext()) {
                ApkItem apkItem = new ApkItem();
                fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
                apkNameWord = fileName;
                apkItem.setApkName(apkNameWord);
                fullFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                apkItem.setPath(fullFilePath);
                fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                apkItem.setSize(fileSize);
                // MediaStore rows can outlive their files, so the path is checked on disk before
                // the item is reported.
                if (!TextUtils.isEmpty(apkItem.getPath()) && new File(apkItem.getPath()).exists()) {
                    apkItem.loadPackageInfo();
                    callback.updateJunk(apkItem);
                    infos.add(apkItem);
                }
            }
        } catch (Exception ex) {
            return;
        } finally {
            if (null != cursor)
                cursor.close();
        }
    }

    public static long getDirSize(File path) {
        // Sums the lengths of every regular file under path, level by level as deleteDir does. An
        // exception stops the rest of that level but keeps the total so far. A plain file or a
        // missing path gives 0, because listFiles returns null for it.
        long result = 0;
        try {
            List<File> dirLst = new ArrayList<>();
            dirLst.add(path);
            while (!dirLst.isEmpty()) {
                File[] tmpLst = dirLst.toArray(new File[dirLst.size()]);
                dirLst.clear();
                if (null != tmpLst && tmpLst.length > 0) {
                    try {
                        for (File dirSub : tmpLst) {
                            File[] files = dirSub.listFiles();
                            if (null != files) {
                                for (File file : files) {
                                    if (file.isDirectory()) {
                                        dirLst.add(file);
                                    } else {
                                        result += file.length();
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (Exception ex) {
            Log.d("CleanFileUtil", "getDirSize: " + ex.getMessage());
        }
        return result;
    }

    public static long getDirSizeChecked(File path, final ScanState callback) {
        // Walks like getDirSize, but a plain file returns its own length and a missing path
        // returns 0. A cancel returns 0 instead of a partial total, so to callers a cancelled
        // measurement looks like an empty directory.
        long result = 0;
        try {
            if (!path.exists()) {
                return 0;
            }
            if (!path.isDirectory()) {
                return path.length();
            }
            List<File> dirLst = new ArrayList<>();
            dirLst.add(path);
            while (!dirLst.isEmpty()) {
                File[] tmpLst = dirLst.toArray(new File[dirLst.size()]);
                dirLst.clear();
                if (null != tmpLst && tmpLst.length > 0) {
                    try {
                        for (File dirSub : tmpLst) {
                            if (callback.cancelled) return 0;
                            // report the current path without advancing the progress
                            callback.updateProgress(dirSub.getAbsolutePath(), 0);
                            File[] files = dirSub.listFiles();
                            if (null != files) {
                                for (File file : files) {
                                    if (file.isDirectory()) {
                                        dirLst.add(file);
                                    } else {
                                        result += file.length();
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (Exception ex) {
            Log.d("CleanFileUtil", "getDirSize: " + ex.getMessage());
        }
        return result;
    }

    // recursive scan of a directory down to the given depth
    public static ItemGroup scanFileByRecord(File dir, int depth, List<ItemGroup> items, final ScanState callback) {
        // Returns dir's group, with its count raised for each kept descendant group, and adds
        // those descendant groups to items. It returns null when cancelled, when dir is null, or
        // when dir is an empty or unlistable directory, after trying to delete such a directory. A
        // negative depth only moves further from 0 as the walk descends, so it sets no limit.
        if (callback.cancelled) return null;
        if (dir == null) return null;
        ItemGroup item = new ItemGroup(dir.getAbsolutePath());
        File[] fileLst = dir.listFiles();
        int nextDepth = depth - 1;
        // Depth 0 ends the descent: the group is returned as a leaf without examining its
        // contents.
        if (depth == 0) {
            return item;
        }
        try {
            if (dir.isDirectory()) {
                if (null == fileLst || fileLst.length == 0) {
                    if (null != dir) {
                        String path = dir.getAbsolutePath();
                        File emptyDir = new File(path);
                        // The directory is deleted only if a fresh listing confirms it is still
                        // empty; either way no group is returned for it.
                        if (emptyDir.isDirectory() && (emptyDir.listFiles() == null || emptyDir.listFiles().length <= 0)) {
                            emptyDir.delete();
                        }
                    }
                    return null;
                }
                for (File file : fileLst) {
                    if (callback.cancelled) return null;
                    // report the current path without advancing the progress
                    callback.updateProgress(file.getAbsolutePath(), 0);
                    // Only subdirectories become groups; plain files are only reported as the
                    // current path.
                    if (file.isDirectory()) {
                        String path = file.getAbsolutePath();
                        // A directory whose path contains either of two fixed folder names is
                        // skipped along with its whole subtree.
                        if (path.contains("tencent/MicroMsg") || path.contains("Tencent/MicroMsg"))
                            continue;
                        ItemGroup childItem;
                        if (path.contains("Android/data/") || path.contains("Android/data/")) {
                            Pattern cachePattern = Pattern.compile(".*/Android/data/[^/]*/cache$");
                            Matcher matcher = cachePattern.matcher(path);
                            // An Android/data/<pkg>/cache folder becomes one selected group
                            // without descending into it.
                            if (matcher.matches()) {
                                childItem = new ItemGroup(path);
                                childItem.setSelected(true);
                            } else {
                                // Other folders inside Android/data get their own depth. It is -2
                                // while the remaining depth is non-negative, otherwise nextDepth +
                                // 2: depth -1 gives nextDepth -2 and childDepth 0, so the child is
                                // kept as a leaf.
                                int childDepth = nextDepth >= 0 ? -2 : nextDepth + 2;
                                childItem = scanFileByRecord(file, childDepth, items, callback);
                                if (childItem == null) continue;
                            }
                        } else {
                            childItem = scanFileByRecord(file, nextDepth, items, callback);
                            if (childItem == null) continue;
                        }
                        // The child's descendant count is added here, and increment() is called
                        // once per kept child; FileCacheClean uses the result to skip the group's
                        // subtree.
                        if(childItem.getCount() != 0){
                            item.setCount(item.getCount()+childItem.getCount());
                        }
                        item.increment();
                        // Inserting at the front after the child's own recursion puts each group
                        // directly before all of its descendants.
                        items.add(0, childItem);
                    }
                }
            }
        } catch (Exception ex) {
            Log.d("CleanFileUtil", "scanFileByRecor: " + ex.getMessage());
        }
        return item;
    }

    // scan directories or files in sdcard
    public static List<ItemGroup> scanFileInDepth(String path, int depth, final ScanState callback) {
        // Builds the list for FileCacheClean.scanFiles. The root group is inserted first and then
        // removed, so only descendants remain. Each name is cut to its path relative to
        // sdCardPath, so the scanned path must lie under it. An empty-named group then takes index
        // 0. On cancel, the list is returned untrimmed with the root result, possibly null, still
        // first.
        List<ItemGroup> results = new ArrayList<>();
        try {
            results.add(0, scanFileByRecord(new File(path), depth, results, callback));
            if (callback.cancelled) return results;
            results.remove(0);
            int startIndex = CleanManager.getInstance().sdCardPath.length();
            for (ItemGroup item : results) {
                item.setName(item.getName().substring(startIndex));
            }
            results.add(0, new ItemGroup(""));
        } catch (Exception ex) {
            Log.d("CleanFileUtil", "scanFileInDepth: " + ex.getMessage());
        }
        return results;
    }

    /**
     * Set while logStream is open; cleared by closeLog or when opening the stream fails.
     */
    public static AtomicBoolean logOpen = new AtomicBoolean(false);
    public static BufferedOutputStream logStream;

    public static void openLog() {
        try {
            // Any earlier log is closed first, and the stream below opens without append, so each
            // call truncates cleanJunk.log.
            closeLog();
            if (!logOpen.getAndSet(true)) {
                File dir = new File(logDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File logFile = new File(logDir + File.separator + "cleanJunk.log");
                if (!logFile.exists()) {
                    try {
                        logFile.createNewFile();
                    } catch (IOException e) {
                        Log.d("CleanFileUtil", "openLog: " + e.getMessage());
                    }
                }
                try {
                    logStream = new BufferedOutputStream(new FileOutputStream(logFile, false));
                } catch (FileNotFoundException e) {
                    logOpen.set(false);
                }
            }
        } catch (Exception ex) {
            Log.d("CleanFileUtil", "openLog: " + ex.getMessage());
        }
    }

    public static void closeLog() {
        try {
            // getAndSet(false) closes the stream at most once per open; logStream keeps its old
            // reference, and writeJunkLog is gated by the flag.
            if (logOpen.getAndSet(false) && logStream != null) {
                logStream.close();
            }
        } catch (Exception ex) {
            Log.d("CleanFileUtil", "closeLog: " + ex.getMessage());
        }
    }

    public static void writeJunkLog(String message) {
        try {
            if (logOpen.get() && logStream != null) {
                if (!TextUtils.isEmpty(message)) {
                    // Null or empty messages are skipped. Each line gets a 12-hour time-of-day
                    // prefix and is flushed at once, so the file stays current even if the log is
                    // never closed.
                    SimpleDateFormat mFormat = new SimpleDateFormat("hh.mm.ss : ", Locale.getDefault());
                    byte[] bytes = (mFormat.format(new Date()) + message + "\n").getBytes();
                    try {
                        logStream.write(bytes, 0, bytes.length);
                        logStream.flush();
                    } catch (IOException e) {
                        Log.d("CleanFileUtil", "writeJunkLog: " + e.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            Log.d("CleanFileUtil", "writeJunkLog: " + ex.getMessage());
        }
    }

}
