package app.clean.event;

/**
 * Scan progress: the path being looked at, the steps done so far and the total steps (0 when the
 * total is not known yet).
 */
public class ScanProgressEvent {

    public String name;
    public int progress;
    /**
     * Zero means not known yet, so check it before dividing progress by total.
     */
    public int total;

    public ScanProgressEvent(String name, int progress, int total) {
        this.name = name;
        this.progress = progress;
        this.total = total;
    }
}
