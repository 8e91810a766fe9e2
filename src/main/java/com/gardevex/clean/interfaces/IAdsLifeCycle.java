package com.gardevex.clean.interfaces;

/**
 * The ad helpers follow their screen's lifecycle; the screen passes these calls on.
 */
public interface IAdsLifeCycle {
    /**
     * A banner helper destroys only the banners it loaded itself, not those of another screen's
     * helper.
     */
    void onDestroy();

    void onPause();

    void onResume();
}
