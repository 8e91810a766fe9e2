package com.gardevex.clean.interfaces;

/**
 * Told when the cleaning animation has finished, with the size that was cleaned.
 */
public interface OnCleanListener {
    void onCleanUp(long junkSize);
}
