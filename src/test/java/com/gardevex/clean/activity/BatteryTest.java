/*
 * Robolectric test of the battery saver flow from home tile 4 to its result screen. It installs
 * test apps through SpeedTestSupport, zeroes the stored battery time and posts a sticky battery
 * broadcast before BatteryActivity is built, because the screen reads that broadcast when it
 * opens. The test then advances looper time with pass() so the scan and the per-app closing
 * finish. Kills are recorded by the KilledApps shadow set on the class, and the final checks read
 * the killed packages, the result text and the rewritten timestamp.
 */
package com.gardevex.clean.activity;

import static com.gardevex.clean.activity.SpeedTestSupport.assertResult;
import static com.gardevex.clean.activity.SpeedTestSupport.installApps;
import static com.gardevex.clean.activity.SpeedTestSupport.pass;
import static com.gardevex.clean.activity.SpeedTestSupport.tapTile;
import static com.gardevex.clean.activity.SpeedTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.widget.SpeedReleaseView;

import app.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Battery saver from home tile 4: battery read, scan, close the checked apps, result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeedTestSupport.KilledApps.class)
public class BatteryTest {

    @Test
    public void closesTheCheckedAppsAndShowsTheResult() {
        installApps();
        // With the timestamp at zero, the check at the end can only pass if this run stored a new
        // time.
        AppPrefs.setBatteryTime(0);
        // Level 114 of scale 200 is 57 %.
        BaseApplication.getContext().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 114).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 310));
        // tapTile hands back the intent the home tile started; the test builds the activity from
        // it itself.
        Intent intent = tapTile(4);
        assertEquals(BatteryActivity.class.getName(), intent.getComponent().getClassName());
        BatteryActivity screen = Robolectric.buildActivity(BatteryActivity.class, intent).setup().get();

        // 3500 ms of looper time lets the scan finish before its results are read.
        pass(3500);
        assertEquals("57", text(screen, R.id.m_battery_content_text));
        assertEquals("Close 3 apps", text(screen, R.id.m_battery_scan_content_btn));
        // Select all off closes nothing and hides the button; on again picks all three.
        View all = screen.findViewById(R.id.m_battery_scan_check_box);
        // The two clicks toggle select-all off and then on again, so the checked set returns to
        // all three apps.
        all.performClick();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.m_battery_scan_content_btn).getVisibility());
        all.performClick();
        assertEquals("Close 3 apps", text(screen, R.id.m_battery_scan_content_btn));

        screen.findViewById(R.id.m_battery_scan_content_btn).performClick();
        assertEquals("Releasing memory 0/3", text(screen, R.id.m_battery_progress_text));
        // Each app takes SpeedReleaseView.ITEM_DURATION to release, so three apps need three
        // durations, plus 500 ms margin.
        pass(3 * SpeedReleaseView.ITEM_DURATION + 500);
        // The shadow collects packages in the order they are killed, so the list is sorted before
        // comparing.
        assertEquals(Arrays.asList("com.example.alpha", "com.example.beta", "com.example.gamma"),
                SpeedUpTest.sorted(SpeedTestSupport.KilledApps.killed));
        assertResult(screen, "3 apps closed to save battery");
        // A timestamp within the last minute shows that the close step saved its time when it
        // finished.
        assertTrue(System.currentTimeMillis() - AppPrefs.getBatteryTime() < 60000);
    }
}
