/*
 * Walks the speed-up path from home tile 0. With no earlier speed-up and 88 % of memory free, the
 * scan lists the three running user apps. Unchecking Beta leaves two to close, and the boost must
 * kill exactly Alpha and Gamma, then show the result and save a fresh speed-up time. Kills are
 * read from the KilledApps shadow named in @Config.
 */
package com.gardevex.clean.activity;

import static com.gardevex.clean.activity.SpeedTestSupport.assertResult;
import static com.gardevex.clean.activity.SpeedTestSupport.installApps;
import static com.gardevex.clean.activity.SpeedTestSupport.pass;
import static com.gardevex.clean.activity.SpeedTestSupport.tapRow;
import static com.gardevex.clean.activity.SpeedTestSupport.tapTile;
import static com.gardevex.clean.activity.SpeedTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.widget.SpeedReleaseView;

import app.clean.junk.SystemInfoUtils;
import app.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Speed up from home tile 0: scan, list of running apps, close the checked ones, result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeedTestSupport.KilledApps.class)
public class SpeedUpTest {

    @Test
    public void closesTheCheckedAppsAndShowsTheResult() {
        installApps();
        // Zero lies outside the ten-minute window, so the scan and the app list run instead of the
        // shortcut to the result.
        AppPrefs.setSpeedUpTime(0);
        // 88 % of the memory is free
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The free memory is set as a share of the total that SystemInfoUtils reports, so the
        // screen can be checked for the figure 88.
        memory.availMem = SystemInfoUtils.getTotalMemory() * 88 / 100;
        shadowOf((ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Intent intent = tapTile(0);
        assertEquals(SpeedUpActivity.class.getName(), intent.getComponent().getClassName());
        SpeedUpActivity screen = Robolectric.buildActivity(SpeedUpActivity.class, intent).setup().get();

        pass(6500); // the scan counts up for six seconds
        assertEquals("3 apps running", text(screen, R.id.m_speed_scan_total_text));
        // The shown figure equals the free share set above.
        assertEquals("88", text(screen, R.id.m_speed_content_text));
        assertEquals("Boost 3 apps", text(screen, R.id.m_speed_scan_content_btn));
        // Unchecking one of three rows drops the button to 2 apps and clears the select-all box.
        tapRow(screen.killRunningAppHelper.appList, "Beta");
        assertEquals("Boost 2 apps", text(screen, R.id.m_speed_scan_content_btn));
        assertFalse(((CheckBox) screen.findViewById(R.id.m_speed_scan_check_box)).isChecked());

        screen.findViewById(R.id.m_speed_scan_content_btn).performClick();
        // Progress starts at 0 of the two checked apps.
        assertEquals("Releasing memory 0/2", text(screen, R.id.m_speed_release_progress_text));
        // Each app takes ITEM_DURATION on the looper's clock: 2 apps give 2 * ITEM_DURATION. The
        // extra 500 ms leaves time for the step that shows the result.
        pass(2 * SpeedReleaseView.ITEM_DURATION + 500);
        // Sorted because the order of the kills is not part of the check.
        assertEquals(Arrays.asList("com.example.alpha", "com.example.gamma"), sorted(SpeedTestSupport.KilledApps.killed));
        assertResult(screen, "2 apps stopped, memory released");
        // The saved time must fall within the last minute, which shows this run wrote it.
        assertTrue(System.currentTimeMillis() - AppPrefs.getSpeedUpTime() < 60000);
    }

    /**
     * Copies before sorting, so the shared recorded list keeps its order.
     */
    static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }
}
