/*
 * Scans or deletes the slice [startIndex, endIndex) of a shared list, so each instance handles one
 * slice. setScanItems or setCleanItems must be called first, and both write the same index fields.
 * scanFiles walks the ItemGroup list built by the directory scan. It sorts each group into app
 * cache, ad folder, leftover of an uninstalled app or system cache, then measures and reports it
 * through skipChild. cleanFiles deletes the chosen PathItems and reports each one. Both call
 * updateScanByType(1) when they finish without an exception.
 */
package app.clean.cache;

import android.util.Log;

import app.clean.CleanManager;
import app.clean.ScanState;
import app.cache.model.AdItem;
import app.cache.model.ItemGroup;
import app.cache.model.PathItem;
import app.cache.model.ResidueItem;
import app.cache.model.SizedItem;
import app.cache.model.SystemCacheItem;
import app.cache.store.AdResidueRecord;
import app.cache.store.CacheManager;
import app.cache.store.CacheRecord;
import app.cache.store.PackageNames;
import app.clean.util.CleanFileUtil;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileCacheClean {

    public ScanState callback = null;

    public List<ItemGroup> scanResults;
    public List<SizedItem> cleanItems;
    public int startIndex, endIndex;

    /**
     * Captures the last segment before a trailing /cache: "Android/data/com.x/cache" gives
     * "com.x", which becomes the package name of a system cache item.
     */
    public final Pattern cachePattern = Pattern.compile(".*/([^/]*)/cache$");

    public FileCacheClean(ScanState callback) {
        this.callback = callback;
    }

    public void cleanFiles() {
        try {
            if (cleanItems == null) return;
            // A slice that reaches past the list returns without touching it and without reporting
            // the stage.
            if (endIndex > cleanItems.size()) return;
            for (int i = startIndex; i < endIndex; ++i) {
                if (callback.cancelled) break;
                if (i >= cleanItems.size()) break;
                // Entries must be PathItems; any other type throws, and the outer catch then skips
                // the rest of the slice and the stage report.
                PathItem item = (PathItem) cleanItems.get(i);
                if (item != null) {
                    File f = new File(item.getPath());
                    CleanFileUtil.deleteDir(f);
                    // Checked again after the delete, so an item whose delete overlapped a cancel
                    // is not reported.
                    if (callback.cancelled) break;
                    callback.updateJunk(item);
                    callback.updateProgress(f.getPath(), 1);
                }
            }
            callback.updateScanByType(1);
        } catch (Exception ex) {
            Log.d("CF", "ApiCacheClean onClean: " + ex.getMessage());
        }
    }

    public void scanFiles() {
        try {
            int i = startIndex, j;
            CleanManager manager = CleanManager.getInstance();
            List<String> installedApps = manager.installedPackages;
            CacheManager cacheManager = CacheManager.getInstance();
            // i walks the slice and j holds the current entry's index. When an entry becomes an
            // item, skipChild moves i past the entry's descendant groups, which follow it in the
            // list, so they are not reported twice. For example, an entry at 4 with count 3 sets i
            // to 7, then i++ moves on to 8.
            while (i < endIndex) {
                if (callback.cancelled) break;
                if (i >= scanResults.size() || scanResults.size() == 0)
                    break;
                j = i;
                ItemGroup group = scanResults.get(i);
                String name = group.getName();
                String absPath = manager.sdCardPath + name;
                File file = new File(absPath);
                int skipCount = group.getCount();
                PathItem item = null;
                // Unselected groups are looked up by their path relative to sdCardPath. The cache
                // record yields an app cache item only when its owning package is installed.
                if (!group.isSelected()) {
                    CacheRecord cacheRecord = cacheManager.getCacheRecord(name);
                    if (cacheRecord != null && cacheRecord.packageName != null) {
                        String pkg = PackageNames.normalize(cacheRecord.packageName);
                        if (installedApps.contains(pkg)) {
                            item = new SystemCacheItem(absPath, pkg, cacheRecord.actionType);
                            i = skipChild(skipCount, i, item);
                        }
                    }
                    // fall back to the ad and residue records when no installed app owns the path
                    if (item == null) {
                        AdResidueRecord adRecord = cacheManager.getAdRecord(name);
                        if (adRecord != null) {
                            // fileType 0 marks an ad folder, which is reported whatever is
                            // installed. Other types are leftovers and count only when their
                            // package is no longer installed.
                            if (adRecord.fileType == 0) {
                                item = new AdItem(absPath, adRecord.desc);
                                i = skipChild(skipCount, i, item);
                            } else {
                                String pkg = PackageNames.normalize(adRecord.packageName);
                                if (!installedApps.contains(pkg)) {
                                    item = new ResidueItem(absPath, adRecord.appName, pkg);
                                    i = skipChild(skipCount, i, item);
                                } else {
                                    // A leftover whose app is still installed is not junk; i stays
                                    // at j, so only this entry is passed and its children are
                                    // examined on their own.
                                    i = j;
                                }
                            }
                        } else {
                            i = j;
                        }
                    }
                } else {
                    // Selected groups are the Android/data/<pkg>/cache folders marked by
                    // scanFileByRecord; they become system cache items named after the matched
                    // package.
                    String pkgName = "";
                    Matcher matcher = cachePattern.matcher(name);
                    if (matcher.find()) pkgName = matcher.group(1);
                    item = new SystemCacheItem(absPath, pkgName, 0);
                    ((SystemCacheItem)item).setSysCache(true);
                    i = skipChild(skipCount, i, item);
                }
                if (callback.cancelled) break;
                // The step counts the entries used this round, clamped to the slice end: j=4, i=7
                // and endIndex=6 give progress 5 and a step of 2.
                int progress = i >= endIndex ? endIndex - 1 : i;
                callback.updateProgress(absPath, progress - j + 1);
                i++;
            }
            callback.updateScanByType(1);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the index of the group's last descendant, even when measuring fails. It reports the
     * item with its measured size. An empty system-cache folder is not reported at all, while
     * other empty or cancelled measurements are reported with size 0.
     */
    public final int skipChild(int skipCount, int i, PathItem item) {
        int index = i + skipCount;
        try {
            long size = CleanFileUtil.getDirSizeChecked(new File(item.getPath()), callback);
            if (size == 0 && item instanceof SystemCacheItem && ((SystemCacheItem) item).isSysCache()) return index;
            item.setSize(size);
            callback.updateJunk(item);
        } catch (Exception ex) {
            Log.d("CF", "ApiCacheClean skipChild: " + ex.getMessage());
        }
        return index;
    }

    public void setScanItems(List<ItemGroup> itemList, int startIndex, int endIndex) {
        // Both setters write the same index fields, so an instance holds one slice for whichever
        // operation runs next.
        this.scanResults = itemList;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public void setCleanItems(List<SizedItem> items, int startIndex, int endIndex) {
        this.cleanItems = items;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

}
