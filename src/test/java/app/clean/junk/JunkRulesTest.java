/*
 * Checks the rules behind the junk clean against static singletons that each test resets. It
 * covers the junk2 lookup, the wait until the cache store is loaded, scan reuse, size sums and
 * merges, row selection, and a clean pass with more workers than items. Tests reach
 * package-visible fields such as state, controller and instance directly to set up each case.
 */
package app.clean.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gardevex.clean.application.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.cache.model.AdItem;
import app.cache.model.ResidueItem;
import app.cache.model.SizedItem;
import app.cache.model.SystemCacheItem;
import app.cache.store.AdResidueRecord;
import app.cache.store.CacheDbHelper;
import app.cache.store.CacheManager;
import app.cache.store.CacheRecord;
import app.clean.CleanController;
import app.clean.CleanManager;
import app.process.ProcessManager;

/** Rules the junk clean rests on: the junk2 lookup, size sums and the selection. */
@RunWith(RobolectricTestRunner.class)
public class JunkRulesTest {
    /**
     * A fresh CleanManager per test, made in setUp.
     */
    private CleanManager manager;

    @Before
    public void setUp() {
        // fresh static managers on this test's device, as MyApplication.onCreate makes them
        if (CleanManager.instance != null && EventBus.getDefault().isRegistered(CleanManager.instance)) {
            // Unregisters the old manager before dropping it, so no earlier manager is left on the
            // shared event bus.
            EventBus.getDefault().unregister(CleanManager.instance);
        }
        CleanManager.instance = null;
        manager = CleanManager.getInstance();
        ProcessManager.instance = null;
        ProcessManager.init(MyApplication.getInstance());
    }

    @Test
    public void junk2PathsDecryptToTheirRecords() {
        // Cleared so init builds a new helper for this test.
        CacheDbHelper.instance = null;
        CacheDbHelper.init(MyApplication.getInstance(), "androidx.multidex");
        HashMap<String, CacheRecord> cache = new HashMap<>();
        HashMap<String, AdResidueRecord> ads = new HashMap<>();
        CacheDbHelper.getInstance().loadData(cache, ads);
        // Five cache records and six ad or residue records are expected from the loaded data.
        assertEquals(5, cache.size());
        assertEquals(6, ads.size());
        assertEquals("com.UCMobile.intl", cache.get("UCDownloads/cache").packageName);
        assertEquals("com.facebook.katana",
                cache.get("Android/data/com.facebook.katana/files/video-cache").packageName);
        AdResidueRecord telegram = ads.get("Telegram");
        assertEquals("org.telegram.messenger", telegram.packageName);
        assertEquals("Telegram", telegram.appName);
        assertEquals(1, telegram.fileType);
        assertEquals(0, ads.get("mobvista").fileType);
        assertEquals("Mintegral ad cache", ads.get("mobvista").desc);
        // Lookups are by exact path key: "UCDownloads" alone finds nothing, while
        // "UCDownloads/cache" does.
        assertNull(cache.get("UCDownloads"));
    }

    @Test
    public void cacheStoreIsReadyOnlyOnceLoaded() throws Exception {
        MyApplication app = MyApplication.getInstance();
        CacheDbHelper.instance = null;
        CacheDbHelper.init(app, "androidx.multidex");
        // Holding the helper's lock keeps its background load waiting, so isReady must still be
        // false inside this block.
        synchronized (CacheDbHelper.getInstance().lock) { // holds the background load back
            CacheManager.init(app, "androidx.multidex");
            assertFalse(CacheManager.getInstance().isReady());
        }
        // Polls for at most 500 × 10 ms, which is 5 seconds.
        for (int i = 0; i < 500 && !CacheManager.getInstance().isReady(); i++) {
            Thread.sleep(10);
        }
        assertTrue(CacheManager.getInstance().getAdRecord("Telegram") != null);
    }

    @Test
    public void scanWithinAMinuteOfTheLastKeepsItsResults() {
        CleanController results = manager.controller;
        // State 1 with a scan start time of now sets up a scan that finished less than a minute
        // ago.
        manager.state = 1;
        manager.scanStartTime = System.currentTimeMillis();
        manager.startScan();
        // The same controller object proves startScan reused the earlier results rather than
        // starting over.
        assertSame(results, manager.controller);
        assertEquals(1, manager.state);
    }

    @Test
    public void scanSumsSizesAndMergesCachesOfOnePackage() {
        CleanController c = manager.controller;
        CleanController.ScanState scan = c.scanState;
        SystemCacheItem a = new SystemCacheItem("/sd/x/cache", 3000, "com.a", 0);
        scan.updateJunk(a);
        scan.updateJunk(new SystemCacheItem("/sd/Android/data/com.a/cache", 1000, "com.a", 0));
        scan.updateJunk(new SystemCacheItem("/sd/y", 0, "com.b", 0));
        scan.updateJunk(new ResidueItem("/sd/Telegram", 5000, "Telegram", "org.telegram.messenger"));
        // 3000 + 1000 + 0 + 5000 = 9000.
        assertEquals(9000, manager.getTotalSize());
        assertEquals(1, manager.getJunkItems(0).size());
        // The two com.a caches are merged into one row: 3000 + 1000 = 4000.
        assertEquals(4000, manager.getJunkItems(0).get(0).getSize());
        // 4000 / 1024 is about 3.906, shown with one decimal as 3.9KB.
        assertEquals("3.9KB", manager.formatSize(0));
        // an empty cache is not listed, it waits in the clean slot
        assertEquals(1, c.itemsBySlot.get(1).size());

        // once cleaning has started, a reported item is taken off the totals
        manager.state = 3;
        // The only slot-2 item is the 5000-byte Telegram residue.
        c.cleanState.updateJunk(manager.getJunkItems(2).get(0));
        // 9000 − 5000 = 4000 once the reported residue is taken off.
        assertEquals(4000, manager.getTotalSize());
        assertTrue(manager.getJunkItems(2).isEmpty());
    }

    @Test
    public void onlySelectedRowsAreSummedAndCleaned() {
        CleanController.ScanState scan = manager.controller.scanState;
        scan.updateJunk(new SystemCacheItem("/sd/x/cache", 2048, "com.a", 0));
        AdItem ad = new AdItem("/sd/mobvista", 1024, "Mintegral ad cache");
        scan.updateJunk(ad);
        ResidueItem residue = new ResidueItem("/sd/Telegram", 4096, "Telegram", "org.telegram.messenger");
        scan.updateJunk(residue);
        List<CleanItem> rows = JunkUtils.getJunkBeans(MyApplication.getInstance());
        // Five item rows plus three headers.
        assertEquals(5 + 3, rows.size()); // a header per type
        // 2048 + 1024 + 4096 = 7168.
        assertEquals(7168, JunkUtils.getJunkSize(rows));

        rows.get(1).selected = false; // the cache row
        // Deselecting the 2048-byte cache row leaves 7168 − 2048 = 5120.
        assertEquals(5120, JunkUtils.getJunkSize(rows));
        assertEquals(0, JunkUtils.countChecked(rows, 0));
        // an item reported after the rows were made has no row, so it is not cleaned
        scan.updateJunk(new AdItem("/sd/late", 512, "late ad"));
        // getCleanItems builds from the rows, so the late ad item, which has no row, is left out.
        List<SizedItem> clean = JunkUtils.getCleanItems(rows, 1);
        // Residue first, then the ad, as getCleanItems returns them for type 1.
        assertEquals(Arrays.asList(residue, ad), new ArrayList<>(clean));
        assertTrue(JunkUtils.getCleanItems(rows, 0).isEmpty()); // no memory rows selected
        // getCleanItems changes the list passed in: the three headers are gone and only three item
        // rows remain.
        assertEquals(3, rows.size()); // headers are gone
    }

    @Test
    public void cleanPassWithFewerItemsThanWorkersFinishes() throws Exception {
        // surefire runs as on an 8-core phone: 7 workers for 2 items
        CleanController c = manager.controller;
        manager.state = 3;
        c.addItems(Arrays.<SizedItem>asList(new ResidueItem("/sd/Telegram", 4096, "Telegram", "org.telegram.messenger"),
                new AdItem("/sd/mobvista", 1024, "Mintegral ad cache")), 1);
        // Two items are queued in slot 1 before dispatch, with the state set to cleaning.
        c.dispatchScanTasks(false);
        // Waits up to 250 × 20 ms, which is 5 seconds, for every type to report done.
        for (int i = 0; i < 250 && !c.cleanState.allTypesDone; i++) {
            Thread.sleep(20);
        }
        // Seven workers for two items, so most workers get nothing; the pass must still finish.
        assertEquals(7, CleanController.threadCount);
        assertTrue(c.cleanState.allTypesDone);
    }
}
