package com.gardevex.clean.interfaces;

/**
 * Told when Wi-Fi has been turned on and a network is connected.
 */
public interface OnWifiOpenListener {
    void onConnected();
}
