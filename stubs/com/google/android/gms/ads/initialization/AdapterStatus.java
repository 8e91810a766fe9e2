// Stand-in for Google Mobile Ads' com.google.android.gms.ads.initialization.AdapterStatus (the SDK
// is not served by Maven Central). Only the members the app calls.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    int getLatency();

    State getInitializationState();

    enum State {
        NOT_READY,
        READY
    }
}
