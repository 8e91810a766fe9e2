/*
 * Scan callback for SpeedUpActivity. At scan end it clears the activity's exit-dialog flag and
 * posts a ScanEndRunnable carrying this listener to the activity's handler; with no handler,
 * nothing further runs.
 */
package com.gardevex.clean.activity;

import com.gardevex.clean.interfaces.OnScanningListener;

public class ScanListener implements OnScanningListener {
    public final SpeedUpActivity activity;
    public final boolean justOptimized;

    public ScanListener(SpeedUpActivity activity, boolean justOptimized) {
        this.activity = activity;
        this.justOptimized = justOptimized;
    }

    @Override
    public void onScanEnd() {
        activity.canShowExitDialog = false;

        if (activity.handler != null) {
            activity.handler.post(new ScanEndRunnable(this));
        }
    }
}
