package app.clean.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardevex.clean.javabean.MediaResData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The grouping and selection rules of the image cleaner's grid. */
public class ImageDataHelperTest {

    private static MediaResData title(String day) {
        return new MediaResData().setTitle(true).setBelongTo(day);
    }

    private static MediaResData image(String day, String path) {
        return new MediaResData().setTitle(false).setBelongTo(day).setPath(path);
    }

    @Test
    public void groupSelectionTitlesAndRemoval() {
        ImageDataHelper helper = new ImageDataHelper();
        // The flat grid order: each day's title comes right before its images.
        ArrayList<MediaResData> all = new ArrayList<>(Arrays.asList(
                title("Today"), image("Today", "/a"), image("Today", "/b"),
                title("Mar.04"), image("Mar.04", "/c"), image("Mar.04", "/d")));
        ArrayList<List<MediaResData>> groups = new ArrayList<>();
        helper.initGroups(all, groups);
        assertEquals(2, groups.size());
        // Groups are indexed in the order their days first appear.
        assertEquals(1, helper.getGroupIndex("Mar.04", groups));

        // Checking a group checks its title too, but only images are counted and returned.
        helper.refreshGroupChecked(0, true, groups);
        // Checks one image of the second day by hand, outside group selection.
        all.get(5).setChecked(true);
        assertEquals(3, helper.getCheckedCount(all));
        assertEquals(Arrays.asList("/a", "/b", "/d"), helper.getCheckedPaths(all));
        assertEquals(1, helper.getValidCount(1, true, groups));

        // A title is checked exactly when all of its images are.
        helper.refreshTitleChecked(groups);
        assertTrue(all.get(0).isChecked());
        assertFalse(all.get(3).isChecked());
        all.get(4).setChecked(true);
        helper.refreshTitleChecked(groups);
        assertTrue(all.get(3).isChecked());
        // Unchecked again, so the removal below keeps /c.
        all.get(4).setChecked(false);

        // Removing the picked images drops the emptied day with its title, and keeps the other.
        helper.removeCheckedData(all, groups);
        // Left are the Mar.04 title and /c: /a, /b, /d and the Today title are gone.
        assertEquals(2, all.size());
        assertEquals("Mar.04", all.get(0).getBelongTo());
        assertEquals("/c", all.get(1).getPath());
        assertEquals(Arrays.asList(all.get(0), all.get(1)), groups.get(helper.getGroupIndex("Mar.04", groups)));
    }
}
