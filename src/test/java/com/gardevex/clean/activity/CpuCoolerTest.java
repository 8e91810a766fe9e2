/*
 * Robolectric test of the CPU cooler flow from home tile 3 to its result screen. A temperature
 * from an earlier visit is stored and a sticky battery broadcast reports a hotter reading before
 * CpuCoolerActivity is built from the tile's intent. After the scan, one app row is unchecked, so
 * only the two remaining apps are closed. The KilledApps shadow records the kills, and the result
 * text and the stored cool time are then checked.
 */
package com.gardevex.clean.activity;

import static com.gardevex.clean.activity.SpeedTestSupport.assertResult;
import static com.gardevex.clean.activity.SpeedTestSupport.installApps;
import static com.gardevex.clean.activity.SpeedTestSupport.pass;
import static com.gardevex.clean.activity.SpeedTestSupport.tapRow;
import static com.gardevex.clean.activity.SpeedTestSupport.tapTile;
import static com.gardevex.clean.activity.SpeedTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;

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

/** CPU cooler from home tile 3: hot stored temperature, scan, close the checked apps, result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeedTestSupport.KilledApps.class)
public class CpuCoolerTest {

    @Test
    public void closesTheCheckedAppsAndShowsTheResult() {
        installApps();
        AppPrefs.setCpuCoolTime(0);
        AppPrefs.setCpuTemperature(30f); // an earlier visit's reading
        // The battery reports 42.5 °C: the screen reads it before deciding to scan.
        BaseApplication.getContext().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 425).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        Intent intent = tapTile(3);
        assertEquals(CpuCoolerActivity.class.getName(), intent.getComponent().getClassName());
        CpuCoolerActivity screen = Robolectric.buildActivity(CpuCoolerActivity.class, intent).setup().get();

        // 3500 ms lets the temperature read and the scan complete before the screen is checked.
        pass(3500);
        assertEquals("42.5", text(screen, R.id.m_cpu_content_text));
        assertEquals("3 apps running", text(screen, R.id.m_cpu_scan_total_text));
        // Tapping the Alpha row unchecks it, so the button count drops from the 3 running apps to
        // 2.
        tapRow((androidx.recyclerview.widget.RecyclerView) screen.findViewById(R.id.m_cpu_scan_content_rv), "Alpha");
        assertEquals("Close 2 apps", text(screen, R.id.m_cpu_scan_content_btn));

        screen.findViewById(R.id.m_cpu_scan_content_btn).performClick();
        assertEquals("Closing apps 0/2", text(screen, R.id.m_cpu_progress_text));
        // With two apps checked, the wait is two ITEM_DURATION steps plus a 500 ms margin.
        pass(2 * SpeedReleaseView.ITEM_DURATION + 500);
        // Alpha is absent because it was unchecked; sorting removes any dependence on kill order.
        assertEquals(Arrays.asList("com.example.beta", "com.example.gamma"),
                SpeedUpTest.sorted(SpeedTestSupport.KilledApps.killed));
        // The result quotes 42.5, the broadcast reading, not the 30 stored beforehand.
        assertResult(screen, "CPU cooled down by 42.5°C");
        // Zeroed at the start, so a time within the last minute proves the cooler rewrote it.
        assertTrue(System.currentTimeMillis() - AppPrefs.getCpuCoolTime() < 60000);
    }
}
