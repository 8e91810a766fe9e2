/*
 * Runs when a speed scan ends. It hides the scanner view. If the listener's flag is set, it shows
 * the running-app view when that view exists. Otherwise it shows the result panel and posts a
 * ShowAdRunnable to run 1200 ms later.
 */
package com.gardevex.clean.activity;

import android.view.View;

public class ScanEndRunnable implements Runnable {
    public final ScanListener listener;

    public ScanEndRunnable(ScanListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.scanner.setVisibility(View.GONE);

        if (listener.justOptimized) {
            if (listener.activity.killRunningAppHelper != null) {
                listener.activity.killRunningAppHelper.setVisibility(View.VISIBLE);
            }
        } else {
            listener.activity.resultPanel.setVisibility(View.VISIBLE);
            if (listener.activity.handler != null) {
                listener.activity.handler.postDelayed(new ShowAdRunnable(this), 1200);
            }
        }
    }
}
