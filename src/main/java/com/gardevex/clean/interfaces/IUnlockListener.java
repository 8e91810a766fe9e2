package com.gardevex.clean.interfaces;

/**
 * Called by the lockers when the user got past a lock; isSet is true when a new password or
 * pattern was just set, false when an existing one was entered.
 */
public interface IUnlockListener {
    void unLockSuccess(boolean isSet);
}
