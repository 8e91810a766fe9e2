package com.gardevex.clean.interfaces;

import java.util.List;

/**
 * Follows the speed-up release: its start, and its end with the packages released.
 */
public interface OnSpeedReleaseListener {
    void onStartRelease();

    void onReleaseComplete(List<String> deletedLabels);
}
