/*
 * Runs Runnables on AsyncTask's shared thread pool and stores each task under an integer slot so
 * stop can cancel it later. The lazily created singleton's map loses a slot when its task finishes
 * normally or when stop is called.
 */
package app.clean.util;

import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

public class TaskUtil {

    public static TaskUtil instance = null;
    public SparseArray<AsyncTask> tasks = new SparseArray<>();

    public static TaskUtil getInstance() {
        if (null == instance) {
            instance = new TaskUtil();
        }
        return instance;
    }

    /**
     * Tasks run in parallel on the shared pool, keyed by slot. Reusing a key replaces the
     * stored task without stopping the older one.
     */
    public void run(Runnable r, final int slot) {
        try {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... voids) {
                    r.run();
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // This runs on the main thread after a normal finish. A cancelled task skips
                    // it, which is why stop removes the slot itself.
                    tasks.remove(slot);
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            tasks.put(slot, task);
        } catch (Exception ex) {
            Log.d("CF", "TaskUtil run: " + ex.getMessage());
        }
    }

    public void stop(int slot) {
        try {
            AsyncTask task = tasks.get(slot);
            if (null == task) return;
            tasks.remove(slot);
            // cancel(true) interrupts the worker thread, but the Runnable stops only if it checks
            // for interruption.
            task.cancel(true);
        } catch (Exception ex) {
            Log.d("CF", "TaskUtil stop: " + ex.getMessage());
        }
    }

}
