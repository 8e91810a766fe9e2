package app.clean.helper;

import com.gardevex.clean.javabean.BigFileEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Selection over a list of BigFileEntry; the state lives in each entry's isSelected flag.
 */
public class BigFileSelector {

    public void selectAll(ArrayList<BigFileEntry> files) {
        if (files == null) return;
        for (BigFileEntry entry : files) {
            entry.isSelected = true;
        }
    }

    public List<String> getSelectedPaths(ArrayList<BigFileEntry> files) {
        List<String> paths = new ArrayList<>();
        if (files == null) return paths;
        for (BigFileEntry entry : files) {
            if (entry.isSelected) {
                paths.add(entry.path);
            }
        }
        return paths;
    }

    /**
     * Entries whose path is in paths become selected, all others unselected.
     */
    public void setSelectedPaths(List<String> paths, ArrayList<BigFileEntry> files) {
        // A null paths leaves every flag as it was rather than clearing them.
        if (paths == null || files == null) return;
        for (BigFileEntry entry : files) {
            // contains is a linear scan, so this costs entries times paths; matching is by equals
            // on the whole path.
            entry.isSelected = paths.contains(entry.path);
        }
    }

    /**
     * Drops the selected entries from the list; the files themselves are left to BigFileHelper.
     */
    public void deleteSelectedFiles(ArrayList<BigFileEntry> files) {
        if (files == null) return;
        // Removal goes through the iterator, because files.remove inside a for-each would throw
        // ConcurrentModificationException.
        Iterator<BigFileEntry> it = files.iterator();
        while (it.hasNext()) {
            if (it.next().isSelected) {
                it.remove();
            }
        }
    }
}
