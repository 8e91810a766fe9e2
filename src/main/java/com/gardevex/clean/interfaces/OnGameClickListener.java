/*
 * Reports taps on game tiles by position, and changes of mode.
 */
package com.gardevex.clean.interfaces;

public interface OnGameClickListener {
    void onItemClick(int position);

    void onChangeMode(int mode);
}
