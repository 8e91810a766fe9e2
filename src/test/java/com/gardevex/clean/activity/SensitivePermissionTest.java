/*
 * Installs three apps with chosen permissions, then opens the sensitive-permission list and checks
 * which apps it lists and with what counts. It then follows a tap on one row into AppActivity and
 * checks how that screen splits the app's permissions. Each screen is settled before its text is
 * read.
 */
package com.gardevex.clean.activity;

import static com.gardevex.clean.activity.AppsTestSupport.install;
import static com.gardevex.clean.activity.AppsTestSupport.row;
import static com.gardevex.clean.activity.AppsTestSupport.rows;
import static com.gardevex.clean.activity.AppsTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Sensitive permissions: apps holding them are listed with counts; AppActivity splits one app's. */
@RunWith(RobolectricTestRunner.class)
public class SensitivePermissionTest {

    @Test
    public void listsAppsWithSensitivePermissionsAndSplitsOne() {
        // Alpha asks for five permissions: four the test expects to be counted as sensitive, and
        // INTERNET, expected to be counted as normal.
        install("com.example.alpha", "Alpha", 0, "android.permission.READ_CONTACTS",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.SEND_SMS", "android.permission.INTERNET");
        // Beta holds only INTERNET and CAMERA, and the list below must not contain it.
        install("com.example.beta", "Beta", 0, "android.permission.INTERNET", "android.permission.CAMERA");
        install("com.example.gamma", "Gamma", 0, "android.permission.READ_PHONE_STATE");

        SensitivePermissionActivity list = Robolectric.buildActivity(SensitivePermissionActivity.class).setup().get();
        settle();
        // Two apps are listed: Alpha with 4 and Gamma with 1 for READ_PHONE_STATE. Rows are
        // compared as label|count strings in list order.
        assertEquals("2", list.appCountText.getText().toString());
        assertEquals(Arrays.asList("Alpha|4 permissions", "Gamma|1 permissions"), rows(list.permissionList));

        row(list.permissionList, "Alpha").performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());

        // The intent started by the row tap is passed on as it is, so AppActivity reads the app
        // from what the list put in it.
        AppActivity app = Robolectric.buildActivity(AppActivity.class, open).setup().get();
        settle();
        assertEquals("Alpha", app.appNameText.getText().toString());
        // The total of 5 is the sum of the 4 sensitive and the 1 normal permission installed for
        // Alpha.
        assertEquals("5 permissions", app.permissionCountText.getText().toString());
        assertEquals("4", app.sensitiveCountText.getText().toString());
        assertEquals("1", app.normalCountText.getText().toString());
        // One row per group: contacts, location, SMS.
        assertEquals(3, rows(app.permissionRecycler).size());
    }
}
