/*
 * Checks the time rules of the speed up, CPU cooler and battery screens against timestamps stored
 * in AppPrefs. A run close enough to the last one gets no cleaning helper and shows "Optimized
 * just now". Older timestamps, or zero, create the helper that closes apps. Each test installs the
 * same apps through SpeedTestSupport, which also clears the packages recorded by the KilledApps
 * shadow, so the emptiness checks see only the current test. The last test checks how
 * ProcessManager groups running services into apps.
 */
package com.gardevex.clean.activity;

import static com.gardevex.clean.activity.SpeedTestSupport.assertResult;
import static com.gardevex.clean.activity.SpeedTestSupport.installApps;
import static com.gardevex.clean.activity.SpeedTestSupport.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.clean.process.RunningAppInfo;

import app.process.ProcessManager;

import app.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The time rules that send a run soon after the last one straight to the result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeedTestSupport.KilledApps.class)
public class SpeedRulesTest {
    /**
     * One minute in milliseconds. Offsets such as 9 * MIN and 11 * MIN fall on either side of the
     * ten-minute limit the test names.
     */
    private static final long MIN = 60 * 1000;

    /**
     * setup() creates, starts and resumes the screen, so whatever it decides on opening has
     * happened by the time it returns.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void speedUpWithinTenMinutesScansThenShowsTheResult() {
        installApps();
        long now = System.currentTimeMillis();
        // Nine minutes ago falls inside the window, so no kill helper is created. After the 6.5 s
        // the scan takes, the result shows and no package has been killed.
        AppPrefs.setSpeedUpTime(now - 9 * MIN);
        SpeedUpActivity recent = open(SpeedUpActivity.class);
        assertNull(recent.killRunningAppHelper);
        pass(6500);
        assertResult(recent, "Optimized just now");
        assertTrue(SpeedTestSupport.KilledApps.killed.isEmpty());

        // Eleven minutes ago falls outside the window, and 0 lies even further in the past, so
        // both openings create the helper.
        AppPrefs.setSpeedUpTime(now - 11 * MIN);
        assertNotNull(open(SpeedUpActivity.class).killRunningAppHelper);
        AppPrefs.setSpeedUpTime(0);
        assertNotNull(open(SpeedUpActivity.class).killRunningAppHelper);
    }

    @Test
    public void cpuCoolerClosesAppsOnlyWhenOverdueAndHot() {
        installApps();
        long now = System.currentTimeMillis();
        // At 40 degrees but cooled five minutes ago, the recent run decides: no clean task is
        // created, and the result shows after just 100 ms.
        AppPrefs.setCpuTemperature(40f);
        AppPrefs.setCpuCoolTime(now - 5 * MIN);
        CpuCoolerActivity recent = open(CpuCoolerActivity.class);
        assertNull(recent.cleanTask);
        pass(100);
        assertResult(recent, "Optimized just now");

        // Never cooled but at 36 degrees, no task runs and the temperature is reported as normal.
        // Later, 36.5 with an overdue time does create the task, so the cut lies between these two
        // values.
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
        // Four minutes ago falls inside the window, so the screen skips cleaning and goes straight
        // to the result.
        AppPrefs.setBatteryTime(now - 4 * MIN);
        BatteryActivity recent = open(BatteryActivity.class);
        assertNull(recent.cleanTask);
        pass(3500);
        assertResult(recent, "Optimized just now");
        assertTrue(SpeedTestSupport.KilledApps.killed.isEmpty());
        // The stored time is unchanged afterwards, so a skipped run must not write a new battery
        // time.
        assertEquals(now - 4 * MIN, AppPrefs.getBatteryTime());

        AppPrefs.setBatteryTime(now - 11 * MIN);
        assertNotNull(open(BatteryActivity.class).cleanTask);
    }

    /**
     * Builds a service record with only its process name and pid set.
     */
    private static ActivityManager.RunningServiceInfo service(String process, int pid) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.process = process;
        info.pid = pid;
        return info;
    }

    @Test
    public void runningServicesAreGroupedByPackage() {
        installApps();
        Context context = BaseApplication.getContext();
        // Five services are registered: two processes of Alpha (one with a :remote suffix), the
        // installed system app, this app's own package and a package that was never installed.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(
                service("com.example.alpha", 11), service("com.example.alpha:remote", 12),
                service("com.example.system", 13), service(context.getPackageName(), 14),
                service("com.example.gone", 15)));
        ProcessManager.instance = null; // the one from an earlier test holds that test's app
        ProcessManager.init(context);

        // With true, only Alpha is left, and its pids 11 and 12 from the two processes are merged
        // into one entry.
        List<RunningAppInfo> user = ProcessManager.getInstance().getRunningApps(true);
        assertEquals(1, user.size());
        assertEquals("Alpha", user.get(0).label);
        assertEquals(Arrays.asList(11, 12), user.get(0).pids);
        // With false, one more entry gets through, for two in all.
        assertEquals(2, ProcessManager.getInstance().getRunningApps(false).size());
    }
}
