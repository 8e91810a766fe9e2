package com.gardevex.clean.interfaces;

/**
 * Told when a scan panel has finished its scan.
 */
public interface OnScanningListener {
    void onScanEnd();
}
