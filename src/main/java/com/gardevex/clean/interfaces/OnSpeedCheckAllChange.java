package com.gardevex.clean.interfaces;

/**
 * Told, after each row toggle, whether every app in the list is now checked.
 */
public interface OnSpeedCheckAllChange {
    void onChangeAllCheck(boolean isChecked);
}
