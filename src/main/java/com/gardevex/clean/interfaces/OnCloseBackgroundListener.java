package com.gardevex.clean.interfaces;

/**
 * Told when the closing of background apps has finished, with the number closed.
 */
public interface OnCloseBackgroundListener {
    void onCompleted(int total);
}
