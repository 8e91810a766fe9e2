// Stand-in for Google Mobile Ads' com.google.android.gms.ads.initialization.InitializationStatus
// (the SDK is not served by Maven Central). Only the members the app calls.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    /**
     * Adapter name to its status.
     */
    Map<String, AdapterStatus> getAdapterStatusMap();
}
