package com.gardevex.clean.interfaces;

/**
 * Told when the Wi-Fi threat row asks for the location permission the Wi-Fi check needs.
 */
public interface OnThreatsListener {
    void onRequestPermission();
}
