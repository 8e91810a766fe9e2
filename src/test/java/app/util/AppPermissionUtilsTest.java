/*
 * Checks that AppPermissionUtils.getDangerousPermissions turns requested permission names into one
 * row per sensitive group, in a fixed group order and with a count for each group, and checks what
 * it returns for unmatched, empty and null input.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gardevex.clean.javabean.AppPermissionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The grouping of sensitive permissions the permission screens count with. */
@RunWith(RobolectricTestRunner.class)
public class AppPermissionUtilsTest {

    @Test
    public void groupsInFixedOrderAndCountsEveryEntry() {
        // Six names go in: READ_CONTACTS twice, one name for each of three other groups, and
        // INTERNET, which matches no group and so adds no row.
        ArrayList<AppPermissionInfo> rows = AppPermissionUtils.getDangerousPermissions(new String[]{
                "android.permission.RECEIVE_SMS", "android.permission.CALL_PHONE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_CONTACTS",
                "android.permission.READ_CONTACTS", "android.permission.INTERNET"});
        // Contacts, location, phone, SMS, whatever the manifest order; a name listed twice counts twice.
        assertEquals(4, rows.size());
        assertEquals("Read contacts", rows.get(0).getPermissionName());
        // READ_CONTACTS appears twice, so the contacts row counts 2 rather than 1.
        assertEquals(2, rows.get(0).getCount());
        assertEquals(1, rows.get(1).getCount());
        assertEquals(1, rows.get(2).getCount());
        assertEquals(1, rows.get(3).getCount());

        // CAMERA alone gives an empty list, not null, because the input had entries but none
        // matched a group.
        assertTrue(AppPermissionUtils.getDangerousPermissions(new String[]{"android.permission.CAMERA"}).isEmpty());
        // Empty and null arrays both give null, which is distinct from the empty list returned
        // above.
        assertNull(AppPermissionUtils.getDangerousPermissions(new String[0]));
        assertNull(AppPermissionUtils.getDangerousPermissions(null));
    }
}
