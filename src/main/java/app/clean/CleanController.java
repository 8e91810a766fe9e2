/*
 * Runs a junk scan and a later clean. It spreads the work over executor slots, collects found
 * items by type and by slot, and turns worker completions into events. startScan lists installed
 * packages and walks storage on slot 1 while processes are scanned on slot 2. When CleanStartEvent
 * is handled, CleanManager calls prepareScan, which adds the package cache task on slot 0 and
 * splits the storage categories over worker slots from 3 on. startCleaning reuses the same slots
 * for the removal pass. Each pass has its own ScanState, which counts finished tasks and posts
 * progress, count and done events into the controller's shared totals and lists.
 */
package app.clean;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.SparseArray;

import app.cache.model.ItemGroup;
import app.cache.model.SizedItem;
import app.cache.model.SystemCacheItem;
import app.clean.cache.ApiCacheClean;
import app.clean.cache.FileCacheClean;
import app.clean.cache.RuntimeMemClean;
import app.clean.event.CleanDoneEvent;
import app.clean.event.CleanStartEvent;
import app.clean.event.CountEvent;
import app.clean.event.ScanDoneEvent;
import app.clean.event.ScanProgressEvent;
import app.clean.util.CleanFileUtil;
import app.clean.util.TaskUtil;
import app.process.ProcessManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class CleanController {
    /**
     * Number of worker slots used for range tasks, set once in the static block.
     */
    public final static int threadCount;
    /**
     * Bytes found per item type, indexed 0..4 by getType(). updateJunk raises these during a scan
     * and lowers them during a clean.
     */
    public final long[] sizeByType;
    /**
     * Maps a package name to its position in the type 0 list, so repeated cache reports for one
     * package add up in a single entry.
     */
    public ConcurrentHashMap<String, Integer> pathIndex;
    /**
     * Storage categories from the deep walk in startScan. They must be set before
     * dispatchScanTasks(true) reads their size.
     */
    public List<ItemGroup> categories;
    public TaskUtil executor;
    /**
     * Total used by progress events: the items to split plus the package count from ApiCacheClean.
     */
    public int itemCount;
    /**
     * One list per type 0..4, all created in the constructor.
     */
    public final ConcurrentHashMap<Integer, List<SizedItem>> itemsByType;
    /**
     * Set when the file walk ends without cancellation. CleanManager checks it before calling
     * prepareScan.
     */
    public boolean ready = false;
    public long totalSize;
    /**
     * Slot 0 holds the items RuntimeMemClean cleans, and slot 1 holds the file items that the
     * clean pass splits over workers.
     */
    public SparseArray<List<SizedItem>> itemsBySlot;
    public ScanState scanState;
    public ScanState cleanState;


    public CleanController() {
        sizeByType = new long[5];
        pathIndex = new ConcurrentHashMap<>();
        itemsByType = new ConcurrentHashMap<>(5);
        scanState = new ScanState();
        cleanState = new ScanState();
        itemsBySlot = new SparseArray<>();
        int i = 0;
        // Creating all five lists up front lets updateJunk and getJunkItems look up any type 0..4
        // without a null list.
        while (i < 5) {
            itemsByType.put(i, new ArrayList<SizedItem>());
            i++;
        }

        executor = TaskUtil.getInstance();
    }

    public static int getThreadCount() {
        return threadCount;
    }

    public void addItem(SizedItem item, int slot) {
        List<SizedItem> result = itemsBySlot.get(slot);
        // Creates the slot's list on first use and stores it back.
        if (result == null) result = new ArrayList<>();
        result.add(item);
        itemsBySlot.put(slot, result);
    }

    public void addItems(List<SizedItem> items, int slot){
        // A null list leaves the slot untouched, but an empty list still creates the slot's entry.
        if (items == null) {
            return;
        }

        List<SizedItem> result = itemsBySlot.get(slot);
        if (result == null) {
            result = new ArrayList<>();
        }
        result.addAll(items);
        itemsBySlot.put(slot, result);
    }


    public void addApiCacheTask(boolean legacy) {
        try {
            // In legacy mode both passes wait for threadCount + 1 non-zero completions before all
            // types count as done. resetFlags leaves this count as set here.
            if (legacy) {
                cleanState.setTotalTasks();
                scanState.setTotalTasks();
            }
        } catch (Exception e) {
            Log.d("CleanController", "onCheckApiClean: " + e.getMessage());
        }
    }

    public void prepareScan() {
        try {
            // A scan cancelled by this point starts no package task and no file task.
            if (scanState.cancelled) return;
            CleanFileUtil.writeJunkLog("-------- onScanPrepare --------");
            executor.run(new Runnable() {
                @Override
                public void run() {
                    new ApiCacheClean(scanState).scanPackages();
                }
            }, 0);
            dispatchScanTasks(true);
        } catch (Exception e) {
            Log.d("CleanController", "onScanPrepare: " + e.getMessage());
        }
    }

    // Splits the item range across the worker threads; worker slots start at 3.
    public final void dispatchScanTasks(final boolean useCategories) {
        try {
            int taskSize;
            final int numItems;
            // The scan pass splits the categories from the deep walk, and the clean pass splits
            // the slot 1 items.
            if (useCategories) {
                numItems = categories.size();

            } else {
                final List<SizedItem> items = itemsBySlot.get(1);
                numItems = items != null ? items.size() : 0;
            }
            // With nothing to split, cleanState is marked done in both modes. notifyScanFinished
            // then posts count events for types 1 and 0 and a ScanDoneEvent, unless that state is
            // cancelled.
            if (numItems == 0) {
                itemCount = 0;
                cleanState.markDone();
            } else {
                itemCount = numItems;
            }
            if (itemCount == 0) {
                cleanState.notifyScanFinished();
                return;
            } else {
                itemCount += ApiCacheClean.countPackages();

            }
            // Integer division. With 10 items and 3 workers the size is 3, giving ranges 0-3, 3-6
            // and 6-10, and the last range takes the remainder. With 2 items and 3 workers the
            // size becomes 1.
            if (numItems / threadCount > 0) {
                taskSize = numItems / threadCount;
            } else {
                taskSize = 1;
            }
            int i = 0;
            while (i < threadCount) {
                final int start = i * taskSize;
                final int end;
                if (i == threadCount - 1) {
                    end = numItems;
                } else {
                    end = (i + 1) * taskSize;
                }
                // With fewer items than workers the ranges from numItems on are empty; no worker is
                // started for them, but each is reported finished, or finishedTypes never reaches
                // typeCount.
                if (start >= numItems) {
                    (useCategories ? scanState : cleanState).updateScanByType(1);
                    i++;
                    continue;
                }
                // Worker i runs on slot i + 3, which keeps slots 0 to 2 for the package, walk and
                // process tasks. removeTasks stops the same slots.
                TaskUtil.getInstance().run(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each worker gets its own FileCacheClean over the half-open range
                            // [start, end), sharing the pass's state.
                            if (useCategories) {
                                FileCacheClean fileClean = new FileCacheClean(scanState);
                                fileClean.setScanItems(categories, start, end);
                                fileClean.scanFiles();
                            } else {
                                FileCacheClean fileClean = new FileCacheClean(cleanState);
                                fileClean.setCleanItems(itemsBySlot.get(1), start, end);
                                fileClean.cleanFiles();
                            }
                        } catch (Exception e) {
                            Log.d("CleanController", "run: " + e.getMessage());
                        }

                    }
                }, i + 3);
                i++;
            }
        } catch (Exception e) {
            Log.d("CleanController", "splitTaskAndRun: " + e.getMessage());

        }
    }

    public void startCleaning() {
        // Resets the clean counters so that finishedTypes counts this pass from zero.
        cleanState.resetFlags();
        executor.run(new Runnable() {
            @Override
            public void run() {
                List<SizedItem> runtimeMem = itemsBySlot.get(0);
                // Process cleanup runs only when slot 0 holds items.
                if (runtimeMem != null && runtimeMem.size() > 0) {
                    RuntimeMemClean memClean = new RuntimeMemClean(cleanState);
                    memClean.setItems(runtimeMem);
                    memClean.cleanProcesses();

                }
            }
        }, 2);
        executor.run(new Runnable() {
            @Override
            public void run() {
                new ApiCacheClean(cleanState).freeStorage();
            }
        }, 0);
        // File items in slot 1 are split over the worker slots, and each finished range counts
        // toward cleanState.
        dispatchScanTasks(false);
    }


    public void startScan() {
        // Resets only the progress flags. typeCount and the cancelled flag keep their values.
        scanState.resetFlags();
        executor.run(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiCacheClean.checkApiLevel();
                    List<PackageInfo> packageInfoList = ProcessManager.getInstance().context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                    List<String> installedPkgs = new ArrayList<>(packageInfoList.size());
                    for (PackageInfo pkgInfo : packageInfoList) {
                        installedPkgs.add(pkgInfo.packageName);
                    }
                    // Package names are stored on CleanManager before the walk starts.
                    CleanManager.getInstance().installedPackages = installedPkgs;
                    categories = CleanFileUtil.scanFileInDepth(CleanManager.getInstance().sdCardPath, 4, scanState);
                    // A cancelled walk sets no ready flag and posts no CleanStartEvent, so
                    // CleanManager's handler does not start prepareScan.
                    if (!scanState.cancelled) {
                        ready = true;
                        EventBus.getDefault().post(new CleanStartEvent());
                    }
                } catch (Exception e) {
                    Log.d("CleanController", "CleanController run: " + e.getMessage());
                }
            }
        }, 1);

        executor.run(new Runnable() {
            @Override
            public void run() {
                new RuntimeMemClean(scanState).scanProcesses();
            }
        }, 2);

    }

    public final void removeTasks() {
        // Stops the fixed slots, then each worker slot from 3 through threadCount + 2.
        executor.stop(1);
        executor.stop(2);
        executor.stop(0);
        for (int i = 0; i < threadCount; i++) {
            executor.stop(i + 3);
        }
    }

    public void cancelClean() {
        // The flag is set before stopping, so ScanState methods called by tasks still running
        // return without posting.
        cleanState.cancelled = true;
        removeTasks();
    }

    public void cancelScan() {
        scanState.cancelled = true;
        removeTasks();
    }

    // One worker less than the core count; a single core is treated as 8.
    static {
        // For example, 4 cores give 3 workers and 1 core gives 7.
        int numCores = Runtime.getRuntime().availableProcessors();
        if (numCores == 1) numCores = 8;
        threadCount = numCores - 1;
    }


    /**
     * Completion and progress counter for one pass. Worker threads call its methods, which post
     * EventBus events.
     */
    public class ScanState extends app.clean.ScanState {
        public boolean prepared = false;
        public int progress = 0;
        public int finishedTypes = 0;
        public boolean typeZeroDone = false;
        public boolean allTypesDone = false;
        /**
         * Number of non-zero completions that mark all types done: one per worker slot, including
         * workers given an empty range.
         */
        public int typeCount = getThreadCount();

        public void setTotalTasks() {
            typeCount = getThreadCount() + 1;
        }

        public final int typeToSlot(int type) {
            // Types 0 to 3 map to slot 1, and every other type maps to slot 0.
            return (type == 0 || type == 1 || type == 2 || type == 3) ? 1 : 0;
        }

        public void notifyScanFinished() {
            if (cancelled) return;
            EventBus.getDefault().post(new CountEvent(1));
            EventBus.getDefault().post(new CountEvent(0));
            EventBus.getDefault().post(new ScanDoneEvent());
        }

        public void resetFlags() {
            progress = 0;
            finishedTypes = 0;
            typeZeroDone = false;
            allTypesDone = false;
            prepared = false;
        }

        public void markDone() {
            // Switches progress counting from updateProgress to notifyProgress and marks the
            // non-zero types finished, so a later type 0 completion posts ScanDoneEvent at once.
            allTypesDone = true;
            prepared = true;
        }

        public synchronized void updateProgress(String title, int increment) {
            try {
                // Adds the increment only before markDone. Progress is reported against the
                // controller's itemCount, and the event is built only when it has a subscriber.
                if (prepared || cancelled) return;
                progress += increment;
                if (EventBus.getDefault().hasSubscriberForEvent(ScanProgressEvent.class)) {
                    EventBus.getDefault().post(new ScanProgressEvent(title, progress, itemCount));
                }
            } catch (Exception e) {
                Log.d("CleanController", "updateFileTitleAndProgress: " + e.getMessage());
            }
        }

        public void updateJunk(SizedItem item) {
            try {
                if (cancelled) return;
                final long cacheSize = item.getSize();
                int type = item.getType();
                // While the manager state is below 3 (not cleaning), sizes are added and items
                // recorded. Once cleaning, sizes are subtracted and the item is removed from its
                // type list.
                if (CleanManager.getInstance().canStart()) {
                    CleanController.this.totalSize += cacheSize;
                    CleanController.this.sizeByType[type] += cacheSize;
                    // Type 0 items are per-package cache entries merged by package name: reports
                    // of 2 MB and then 3 MB for one package leave a single 5 MB entry. The cast
                    // throws for other classes, and the catch below logs it.
                    if (type == 0) {
                        List<SizedItem> results = itemsByType.get(0);
                        if (results == null) return;
                        SystemCacheItem cacheItemPkg = (SystemCacheItem) item;
                        String pkgName = cacheItemPkg.getPkgName();
                        if (pathIndex.containsKey(pkgName)) {
                            Integer index = pathIndex.get(pkgName);
                            if (index == null) return;
                            SizedItem systemCacheItem = results.get(index);
                            systemCacheItem.setSize(systemCacheItem.getSize() + cacheItemPkg.getSize());
                        } else if (cacheItemPkg.getSize() > 0) {
                            pathIndex.put(cacheItemPkg.getPkgName(), results.size());
                            results.add(cacheItemPkg);
                        } else {
                            addItem(item, typeToSlot(type));
                        }
                    } else {
                        // Only positive sizes reach the per-type list. Zero-size items go to the
                        // slot that typeToSlot picks.
                        if (item.getSize() > 0) {
                            List<SizedItem> results = itemsByType.get(type);
                            if (results == null) return;
                            results.add(item);
                        } else {
                            addItem(item, typeToSlot(type));
                        }
                    }
                } else {
                    CleanController.this.totalSize -= cacheSize;
                    CleanController.this.sizeByType[type] -= cacheSize;
                    List<SizedItem> results = itemsByType.get(type);
                    if (results == null) return;
                    // List.remove(Object) finds the item through equals.
                    results.remove(item);
                }

                // Posted after each update that reaches this point, in both the scan pass and the
                // clean pass.
                EventBus.getDefault().post(new CleanDoneEvent());
            } catch (Exception e) {
                Log.d("CleanController", "updateJunkByType: " + e.getMessage());
            }

        }

        public synchronized void notifyProgress() {
            // Counts one step per call, and only after markDone.
            if (!prepared || cancelled) return;
            EventBus.getDefault().post(new ScanProgressEvent("", ++progress, itemCount));
        }

        public synchronized void updateScanByType(int type) {
            try {
                if (cancelled) return;
                // Type 0 and the non-zero types finish independently, and whichever side completes
                // second posts ScanDoneEvent. With typeCount 3, three non-zero calls set
                // allTypesDone, and a type 0 call before or after them completes the pair.
                if (type == 0) {
                    EventBus.getDefault().post(new CountEvent(type));
                    typeZeroDone = true;
                    if (!allTypesDone) return;
                    EventBus.getDefault().post(new ScanDoneEvent());
                } else {
                    finishedTypes++;
                    // Only the call that makes the count equal typeCount goes on; any later call
                    // fails this check.
                    if (finishedTypes != typeCount) return;
                    EventBus.getDefault().post(new CountEvent(type));
                    allTypesDone = true;
                    if (!typeZeroDone) return;
                    EventBus.getDefault().post(new ScanDoneEvent());
                }
            } catch (Exception e) {
                Log.d("CleanController", "updateScanBeanByType: " + e.getMessage());
            }
        }
    }
}
