package app.clean;

import app.cache.model.SizedItem;

/**
 * Progress and completion callbacks of one scan or clean pass, as the scan and clean workers see
 * them; CleanController.ScanState is the implementation. Workers poll cancelled to stop early.
 */
public abstract class ScanState {
    /**
     * Volatile so a worker polling it sees a cancel set from another thread.
     */
    public volatile boolean cancelled = false;

    public abstract void updateProgress(String title, int increment);

    public abstract void updateJunk(SizedItem item);

    public abstract void notifyProgress();

    public abstract void updateScanByType(int type);
}
