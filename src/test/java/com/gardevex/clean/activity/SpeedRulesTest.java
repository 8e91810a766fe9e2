package com.gardevex.clean.activity;

import static com.gardevex.clean.activity.SpeedTestSupport.assertResult;
import static com.gardevex.clean.activity.SpeedTestSupport.installApps;
import static com.gardevex.clean.activity.SpeedTestSupport.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The time rules that send a run soon after the last one straight to the result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeedTestSupport.KilledApps.class)
public class SpeedRulesTest {
    private static final long MIN = 60 * 1000;

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void speedUpWithinTenMinutesScansThenShowsTheResult() {
        installApps();
        long now = System.currentTimeMillis();
        AppPrefs.setSpeedUpTime(now - 9 * MIN);
        SpeedUpActivity recent = open(SpeedUpActivity.class);
        assertNull(recent.killRunningAppHelper);
        pass(6500);
        assertResult(recent, "Optimized just now");
        assertTrue(SpeedTestSupport.KilledApps.killed.isEmpty());

        AppPrefs.setSpeedUpTime(now - 11 * MIN);
        assertNotNull(open(SpeedUpActivity.class).killRunningAppHelper);
        AppPrefs.setSpeedUpTime(0);
        assertNotNull(open(SpeedUpActivity.class).killRunningAppHelper);
    }

    @Test
    public void cpuCoolerClosesAppsOnlyWhenOverdueAndHot() {
        installApps();
        long now = System.currentTimeMillis();
        AppPrefs.setCpuTemperature(40f);
        AppPrefs.setCpuCoolTime(now - 5 * MIN);
        CpuCoolerActivity recent = open(CpuCoolerActivity.class);
        assertNull(recent.cleanTask);
        pass(100);
        assertResult(recent, "Optimized just now");

        AppPrefs.setCpuTemperature(36f);
        AppPrefs.setCpuCoolTime(0);
        CpuCoolerActivity cool = open(CpuCoolerActivity.class);
        assertNull(cool.cleanTask);
        pass(100);
        assertResult(cool, "CPU temperature is normal");
        assertTrue(SpeedTestSupport.KilledApps.killed.isEmpty());

        AppPrefs.setCpuTemperature(36.5f);
        AppPrefs.setCpuCoolTime(now - 11 * MIN);
        assertNotNull(open(CpuCoolerActivity.class).cleanTask);
    }

    @Test
    public void batteryWithinTenMinutesScansThenShowsTheResult() {
        installApps();
        long now = System.currentTimeMillis();
        AppPrefs.setBatteryTime(now - 4 * MIN);
        BatteryActivity recent = open(BatteryActivity.class);
        assertNull(recent.cleanTask);
        pass(3500);
        assertResult(recent, "Optimized just now");
        assertTrue(SpeedTestSupport.KilledApps.killed.isEmpty());
        assertEquals(now - 4 * MIN, AppPrefs.getBatteryTime());

        AppPrefs.setBatteryTime(now - 11 * MIN);
        assertNotNull(open(BatteryActivity.class).cleanTask);
    }
}
