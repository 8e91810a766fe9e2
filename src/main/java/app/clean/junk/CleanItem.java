/*
 * Represents one row of the junk list, either a category header or a single junk entry. loadItems
 * builds one category's rows from CleanManager: a header first, then one child per item returned
 * by getJunkItems(type). Each child is cast to the model class that type holds. The type index
 * 0..4 also selects entries in the big-icon, small-icon and label tables.
 */
package app.clean.junk;

import android.content.Context;

import com.gardevex.clean.R;

import app.cache.model.AdItem;
import app.cache.model.ApkItem;
import app.cache.model.MemoryItem;
import app.cache.model.ResidueItem;
import app.cache.model.SizedItem;
import app.cache.model.SystemCacheItem;

import app.clean.CleanManager;

import java.util.ArrayList;
import java.util.List;

public class CleanItem {
    public int type;
    public long sizeBytes;
    public String sizeText;
    public String name;
    public String packageName;
    public boolean isHeader;
    /**
     * Child selection, on by default; uninstalled APKs start off.
     */
    public boolean selected = true;
    /**
     * Header state read by CleanAdapter: 0 means all children are selected, 1 some and 2 none.
     */
    public int checkState = 0;
    public int iconRes;
    /**
     * False only for memory-boost children, which the adapter shows as empty fixed rows.
     */
    public boolean clickable = true;
    /**
     * When true, the adapter looks up the icon by packageName and falls back to iconRes.
     */
    public boolean hasAppIcon = false;

    /**
     * Header icons, indexed by type.
     */
    public final static int[] bigIconIds = new int[]{
            R.drawable.img_cache_junk,
            R.drawable.img_obsolete_apks,
            R.drawable.img_residual_junk_files,
            R.drawable.img_ad_cache,
            R.drawable.img_memory_boost
    };

    public final static int[] smallIconIds = new int[]{
            R.drawable.img_cache,
            R.drawable.img_apk,
            R.drawable.ic_file,
            R.drawable.ic_file,
            R.drawable.img_apk
    };

    public static final int[] labelIds=new int[]{
            R.string.cache_junk,
            R.string.obsolete_apk,
            R.string.junk_file,
            R.string.ad_junk,
            R.string.memory_boost
    };

    /**
     * type must be 0..4. Any exception, such as a bad index or a failed cast, is swallowed, and
     * the rows built so far are returned, which may be an empty list.
     */
    public static List<CleanItem> loadItems(Context ctx, int type) {

        CleanManager scanner= CleanManager.getInstance();
        List<CleanItem> cleanItems=new ArrayList<>();
        try {
            CleanItem header = new CleanItem();
            header.type = type;
            header.isHeader = true;
            header.iconRes = bigIconIds[type];
            header.name = ctx.getString(labelIds[type]);;
            header.sizeText = scanner.formatSize(type);
            cleanItems.add(header);

            List<? extends SizedItem> junkItemList = scanner.getJunkItems(type);

            for (SizedItem item : junkItemList) {
                CleanItem cleanItem = new CleanItem();
                cleanItem.type = type;
                cleanItem.iconRes = smallIconIds[type];
                cleanItem.sizeText = item.getSizeString();
                cleanItem.sizeBytes = item.getSize();

                if (type == 0) {
                    //system Cache
                    SystemCacheItem systemCacheItem = (SystemCacheItem) item;
                    cleanItem.hasAppIcon = true;
                    cleanItem.packageName = systemCacheItem.getPkgName();
                    cleanItem.name = systemCacheItem.getAppName();
                } else if (type == 1) {
                    //APK
                    ApkItem apkItem = (ApkItem) item;
                    cleanItem.hasAppIcon = true;
                    cleanItem.packageName = apkItem.getPkgName();
                    // A null app name falls back to the package name.
                    cleanItem.name = apkItem.getAppName() == null ? apkItem.getPkgName() : apkItem.getAppName();
                    if(!apkItem.isInstalled()){
                        // Uninstalled APKs get the bracketed "not installed" label before the name
                        // and start deselected.
                        cleanItem.name="["+ctx.getString(R.string.not_installed)+"]"+cleanItem.name;
                        cleanItem.selected=false;
                    }
                } else if (type == 2) {
                    //Residue
                    ResidueItem residueItem = (ResidueItem) item;
                    cleanItem.packageName = residueItem.getPkgName();
                    cleanItem.name = residueItem.getAppName();
                } else if (type == 3) {
                    //AD
                    AdItem adItem = (AdItem) item;
                    cleanItem.name = adItem.getDesc();
                } else if (type == 4) {
                    //Memory boost
                    MemoryItem memoryItem = (MemoryItem) item;
                    cleanItem.hasAppIcon = true;
                    cleanItem.clickable = false;
                    // Memory items store their path in packageName, the field the adapter uses to
                    // look up an icon.
                    cleanItem.packageName = memoryItem.getPath();
                    cleanItem.name = memoryItem.getLabel();
                }
                cleanItems.add(cleanItem);
            }
        } catch (Exception e) {
        }
        return cleanItems;
    }
}
