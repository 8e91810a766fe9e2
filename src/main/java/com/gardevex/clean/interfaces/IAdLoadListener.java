package com.gardevex.clean.interfaces;

/**
 * Progress of one ad load (NativeAdHelper): started, finished with an ad, or failed with the ad
 * library's error code.
 */
public interface IAdLoadListener {
    /**
     * Not called at all while the user is VIP, so no load starts then.
     */
    void startLoad();

    void loadCompleted();

    void loadFail(int code);
}
