/*
 * Holds lookup tables from decrypted file path to cache rows and ad-residue rows, filled on a
 * background thread that the constructor starts. On that thread CacheDbHelper is set up, loadData
 * fills the two maps, ready is set, and then a CleanStartEvent is posted. init builds a new
 * instance, and so starts a new load, on every call. Lookups made before isReady returns true may
 * find nothing, because the maps are empty or only partly filled until then.
 */
package app.cache.store;

import android.content.Context;
import android.os.AsyncTask;

import app.clean.event.CleanStartEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class CacheManager {
    public HashMap<String, CacheRecord> cacheRecords = new HashMap<String, CacheRecord>();
    public HashMap<String, AdResidueRecord> adRecords = new HashMap<String, AdResidueRecord>();

    /**
     * Set once the background load has filled the maps; volatile so that a reader who sees it set
     * also sees the filled maps.
     */
    public volatile boolean ready = false;
    public static CacheManager instance;
    public CacheManager(Context ctx,String packageName) {
        loadAsync(ctx,packageName);
    }

    public static CacheManager getInstance() {
        return instance;
    }

    public static void init(Context ctx,String packageName) {
        instance = new CacheManager(ctx,packageName);
    }

    public AdResidueRecord getAdRecord(String filename) {
        // The key is the decrypted path string; the result is null when the path is absent or not
        // yet loaded.
        return adRecords.get(filename);
    }

    public CacheRecord getCacheRecord(String filename) {
        return cacheRecords.get(filename);
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAsync(final Context context,final String packageName) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                CacheDbHelper.init(context,packageName);
                CacheDbHelper.getInstance().loadData(cacheRecords, adRecords);
                // Set once loadData returns, even when a database query failed and was only
                // logged, so ready means the load attempt ended, not that rows were found.
                ready = true;
                //发出eventbus通知 异步方式
                EventBus.getDefault().post(new CleanStartEvent());
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

}
