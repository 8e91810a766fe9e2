// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (the SDK is not served by
// Maven Central). Only the members the app calls. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Completes on the main looper with one adapter, "stand-in", ready with no latency.
     */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        final AdapterStatus standIn = new AdapterStatus() {
            @Override
            public String getDescription() {
                return "Stand-in adapter: serves no ads";
            }

            @Override
            public int getLatency() {
                return 0;
            }

            @Override
            public State getInitializationState() {
                return State.READY;
            }
        };
        final InitializationStatus status = new InitializationStatus() {
            @Override
            public Map<String, AdapterStatus> getAdapterStatusMap() {
                return Collections.singletonMap("stand-in", standIn);
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationComplete(status);
                }
            }
        });
    }
}
