/*
 * Holds the app-wide scan and clean state and forwards requests to a CleanController, replacing
 * the controller at each new scan. The state number moves to scanning in startScan, to finished
 * when a ScanDoneEvent arrives and to cleaning in startClean. EventBus handlers, active after
 * register(), carry the step from a finished file walk to prepareScan.
 */
package app.clean;

import android.os.Environment;
import android.util.Log;

import app.cache.model.SizedItem;
import app.cache.store.CacheManager;
import app.clean.event.ApiLevelEvent;
import app.clean.event.CleanStartEvent;
import app.clean.event.CountEvent;
import app.clean.event.ScanDoneEvent;
import app.clean.util.CleanFileUtil;
import app.util.LongSizeFormatter;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CleanManager{
    public static CleanManager instance;
    public long scanStartTime;
    public CleanController controller;
    public List<String> installedPackages;
    // 0 idle, 1 scan finished, 2 scanning, 3 cleaning started
    public int state = 0;
    public final String sdCardPath;

    public static CleanManager getInstance(){
        // Created lazily on the first call, without locking.
        if (instance == null) instance = new CleanManager();
        return instance;
    }

    public CleanManager(){
        // Storage root with a trailing separator, used as the base of the deep file walk.
        sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        controller = new CleanController();
    }

    public void addJunk(List<SizedItem> items, int type){
        controller.addItems(items, type);
    }

    public List<SizedItem> getJunkItems(int type){
        return controller.itemsByType.get(type);
    }

    public String formatSize(int sizeType){
        return LongSizeFormatter.formatLongWithUnit(controller.sizeByType[sizeType], "#0.#");
    }

    public long getTotalSize(){
        return controller.totalSize;
    }

    public void register(){
        EventBus.getDefault().register(this);
    }

    public boolean canStart() {
        // True while idle, finished or scanning. ScanState.updateJunk uses it to choose between
        // adding and subtracting sizes.
        return state < 3;
    }

    public boolean isRecentScan(){
        // A finished scan started less than 60000 ms ago counts as recent.
        return (((System.currentTimeMillis() - scanStartTime) < 60000) && (state == 1));
    }

    public boolean isScanDone(){
        return state == 1;
    }

    public void startClean(){
        // Cleaning starts only from a finished scan. State becomes 3 before the controller starts,
        // so updateJunk subtracts from then on.
        if(state == 1) {
            CleanFileUtil.openLog();
            state = 3;
            controller.startCleaning();
        }
    }

    public void startScan(){
        try {
            // Ignored while a scan runs or while the state is 4.
            if (state == 4 || state == 2) return;

            // A recent finished scan is reused: ScanDoneEvent is reposted and the existing results
            // are kept.
            if(isRecentScan()) {
                EventBus.getDefault().post(new ScanDoneEvent());
                state = 1;
                return;
            }
            state = 2;
            // A fresh controller drops earlier results and counters.
            controller = new CleanController();
            CleanFileUtil.openLog();
            scanStartTime = System.currentTimeMillis();
            controller.startScan();
        }catch (Exception e){
            Log.d("CF", "CleanManager startScan: " + e.getMessage());
        }
    }

    public void cancelTask(boolean scan){
        // A scan request stops the scan only while canStart holds. Otherwise it falls through to
        // stopping the clean.
        if(canStart() && scan){
            stopScanTask();
        }else {
            stopCleanTask();
        }
    }

    public final void stopCleanTask(){
        // Acts only when the state is 4.
        if(state == 4){
            controller.cancelClean();
            state=  0;
        }
    }

    public final void stopScanTask(){
        if(state == 2){
            controller.cancelScan();
            state = 0;
        }
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(ApiLevelEvent event) {
        // Runs on the posting thread and sets how many completions each pass waits for.
        controller.addApiCacheTask(event.legacy);
    }


    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(CountEvent event) {
        int eventType = event.type;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(ScanDoneEvent event) {
        // Runs on the posting worker's thread. A done event during cleaning keeps the state at 3;
        // otherwise the scan counts as finished.
        state = canStart() ? 1 : 3;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(CleanStartEvent event){
        // Package and file workers start only after both the walk and CacheManager are ready.
        if(controller.ready && CacheManager.getInstance().isReady()) controller.prepareScan();
    }
}
