/*
 * Static helpers over the flat `CleanItem` row list, where each type 0 to 4 has a header row
 * followed by item rows. They build that list, update header check state and per-type selection or
 * clickability, count and sum the selected rows, and map the selected rows back to
 * `CleanManager`'s scanned items. Every helper catches its own exceptions and returns what it had
 * so far.
 */
package app.clean.junk;

import android.content.Context;
import android.util.Log;

import app.clean.CleanManager;
import app.cache.model.SizedItem;

import java.util.ArrayList;
import java.util.List;

public class JunkUtils {
    /**
     * Loads rows for types 0 to 4 in order. If one type throws, loading stops there: a failure on
     * type 2 returns only the rows of types 0 and 1.
     */
    public static List<CleanItem> getJunkBeans(Context context) {
        List<CleanItem> arrayList = new ArrayList<>();
        int i = 0;
        while (true) {
            try {
                if (i > 4) {
                    break;
                }
                arrayList.addAll(CleanItem.loadItems(context, i));
                i++;
            } catch (Exception e) {
                Log.d("CF", "JunkUtils getBean: " + e.getMessage());
                break;
            }
        }
        return arrayList;
    }

    /**
     * Sets checkState only on the header row of the given type.
     */
    public static void setMainChecked(List<CleanItem> list, int type, int checkState) {
        try {
            for (CleanItem next : list) {
                if (next.type == type && next.isHeader) {
                    next.checkState = checkState;
                }
            }
        } catch (Exception e) {
            Log.d("CF", "setMainChecked: " + e.getMessage());
        }
    }

    /**
     * Counts the selected non-header rows of the given type.
     */
    public static int countChecked(List<CleanItem> list, int type) {
        int count = 0;
        try {
            for (CleanItem next : list) {
                if (next.selected && next.type == type && !next.isHeader) {
                    count++;
                }
            }
        } catch (Exception e) {
            Log.d("CF", "getCheckedCount: " + e.getMessage());
        }
        return count;
    }

    /**
     * Sums the bytes of selected item rows, skipping headers; a null list is caught and gives 0.
     */
    public static long getJunkSize(List<CleanItem> list) {
        long size = 0;
        try {
            for (CleanItem next : list) {
                if (!next.isHeader && next.selected) {
                    size += next.sizeBytes;
                }
            }
        } catch (Exception e) {
            Log.d("CF", "getJunkSize: " + e.getMessage());
        }
        return size;
    }

    /**
     * Changes only item rows; the header state is set separately through `setMainChecked`.
     */
    public static void setItemChecked(List<CleanItem> list, int type, boolean selected) {
        try {
            for (CleanItem next : list) {
                if (next.type == type && !next.isHeader) {
                    next.selected = selected;
                }
            }
        } catch (Exception e) {
            Log.d("CF", "setItemChecked: " + e.getMessage());
        }
    }

    /**
     * Mutates the rows in place and returns the same list.
     */
    public static List<CleanItem> setItemShow(List<CleanItem> list, int type, boolean clickable) {
        try {
            for (CleanItem next : list) {
                if (next.type == type && !next.isHeader) {
                    next.clickable = clickable;
                }
            }
        } catch (Exception e) {
            Log.d("CF", "JunkUtils setItemShow: " + e.getMessage());
        }
        return list;
    }

    /**
     * Removes header rows from the list, then returns the scanned items of the selected rows:
     * with slot == 0 only those of type 4, with slot == 1 only those of the other types.
     */
    public static List<SizedItem> getCleanItems(List<CleanItem> list, int slot) {
        // Pairs rows and scanned items by position. The manager's items for types 0 to 4 must be
        // in the same order as the rows left once headers are gone.
        List<SizedItem> arrayList = new ArrayList<>();
        try {
            int size = list.size() - 1;
            if (size >= 0) {
                while (size >= 0) {
                    if (list.get(size).isHeader) {
                        list.remove(size);
                    }
                    size--;
                }
            }
            CleanManager instance = CleanManager.getInstance();
            for (int i2 = 0; i2 <= 4; i2++) {
                arrayList.addAll(instance.getJunkItems(i2));
            }
            int size2 = arrayList.size() - 1;
            if (size2 >= 0) {
                // Items past the end of the rows have no row to be selected in, so they are
                // dropped and the index starts at the last row.
                if (size2 >= list.size()) {
                    arrayList.subList(list.size(), arrayList.size()).clear();
                    size2 = list.size() - 1;
                }
                // Walking from the end keeps the indices still to be checked valid after each
                // removal. Example: rows A (type 0, selected), B (type 4, selected), C (type 4,
                // unselected) with slot 0 leave only B's item.
                while (size2 >= 0) {
                    CleanItem junkBean = list.get(size2);
                    if (!junkBean.selected || (slot == 0 && junkBean.type != 4) || (slot == 1 && junkBean.type == 4)) {
                        arrayList.remove(size2);
                    }
                    size2--;
                }
            }
        } catch (Exception e) {
            Log.d("CF", "getCleanBeanByType: " + e.getMessage());
        }
        return arrayList;
    }
}
