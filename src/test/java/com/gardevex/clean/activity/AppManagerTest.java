/*
 * Installs three fake packages, opens AppManagerActivity and follows one app through
 * UnInstallActivity and the system delete request twice. A cancelled result changes nothing. An OK
 * result sends the manager back with a refresh extra. The test then checks that the reload runs on
 * the executor and reaches the list only when the main looper runs.
 */
package com.gardevex.clean.activity;

import static com.gardevex.clean.activity.AppsTestSupport.awaitBackground;
import static com.gardevex.clean.activity.AppsTestSupport.install;
import static com.gardevex.clean.activity.AppsTestSupport.row;
import static com.gardevex.clean.activity.AppsTestSupport.rows;
import static com.gardevex.clean.activity.AppsTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.gardevex.baseframework.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** App manager: installed user apps are listed, one is uninstalled and the list reloads. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Test
    public void uninstallChosenAppAndListReloads() throws InterruptedException {
        install("com.example.alpha", "Alpha", 0);
        install("com.example.beta", "Beta", 0);
        // A package flagged FLAG_SYSTEM is installed as well; the list shows only Alpha and Beta,
        // so system apps are left out.
        install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);

        ActivityController<AppManagerActivity> manager = Robolectric.buildActivity(AppManagerActivity.class).setup();
        settle();
        assertEquals(Arrays.asList("Alpha", "Beta"), rows(manager.get().recyclerView));

        // Rows are matched by their leading text, which is the app label.
        row(manager.get().recyclerView, "Beta").performClick();
        Intent open = shadowOf(manager.get()).getNextStartedActivity();
        assertEquals(UnInstallActivity.class.getName(), open.getComponent().getClassName());

        UnInstallActivity uninstall = Robolectric.buildActivity(UnInstallActivity.class, open).setup().get();
        assertEquals("Beta", uninstall.nameText.getText().toString());

        // The user cancels the system dialog: the app is still there, nothing reloads.
        uninstall.uninstallButton.performClick();
        ShadowActivity.IntentForResult request = shadowOf(uninstall).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, request.intent.getAction());
        assertEquals("package:com.example.beta", request.intent.getDataString());
        assertEquals(10002, request.requestCode);
        // The delete request is also in the plain started-activity record. It is taken here so the
        // record is empty for the null check after the cancel.
        assertEquals(Intent.ACTION_DELETE, shadowOf(uninstall).getNextStartedActivity().getAction());
        shadowOf(uninstall).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(uninstall).getNextStartedActivity());

        // The second time the system removes it, and the manager is told to refresh.
        uninstall.uninstallButton.performClick();
        request = shadowOf(uninstall).getNextStartedActivityForResult();
        // Taken again for the same reason. The package is then removed from the device, as the
        // system would, before the OK result arrives.
        shadowOf(uninstall).getNextStartedActivity();
        shadowOf(BaseApplication.getContext().getPackageManager()).removePackage("com.example.beta");
        shadowOf(uninstall).receiveResult(request.intent, Activity.RESULT_OK, null);
        Intent back = shadowOf(uninstall).getNextStartedActivity();
        assertEquals(AppManagerActivity.class.getName(), back.getComponent().getClassName());
        // The refresh flag travels as the string "true", not as a boolean extra.
        assertEquals("true", back.getStringExtra("refresh"));

        // The reloaded list reaches the adapter on the main thread only.
        awaitBackground(() -> manager.newIntent(back));
        assertEquals(2, manager.get().adapter.getItemCount());
        settle();
        assertEquals(Arrays.asList("Alpha"), rows(manager.get().recyclerView));
    }
}
