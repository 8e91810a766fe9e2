package app.clean.helper;

import com.gardevex.clean.javabean.MediaData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Selection over a list of MediaData; the state lives in each item's checked flag.
 */
public class MediaHelper {

    public void selectAll(ArrayList<MediaData> list) {
        if (list == null) return;
        for (MediaData data : list) {
            data.setChecked(true);
        }
    }

    public List<String> getSelectedPaths(ArrayList<MediaData> list) {
        List<String> paths = new ArrayList<>();
        if (list == null) return paths;
        for (MediaData data : list) {
            if (data.isChecked()) {
                paths.add(data.getPath());
            }
        }
        return paths;
    }

    /**
     * Items whose path is in paths become checked, all others unchecked.
     */
    public void setSelectedPaths(List<String> paths, ArrayList<MediaData> list) {
        // A null paths leaves every checked flag unchanged instead of clearing them.
        if (paths == null || list == null) return;
        for (MediaData data : list) {
            // contains is a linear scan, so the cost grows with list size times paths size.
            data.setChecked(paths.contains(data.getPath()));
        }
    }

    /**
     * Drops the checked items from the list; the files themselves are left to the caller.
     */
    public void deleteSelected(ArrayList<MediaData> list) {
        if (list == null) return;
        // Removal goes through the iterator, because list.remove during the loop would throw
        // ConcurrentModificationException.
        Iterator<MediaData> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().isChecked()) {
                it.remove();
            }
        }
    }
}
