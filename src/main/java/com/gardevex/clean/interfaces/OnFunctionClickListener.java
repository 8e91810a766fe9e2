package com.gardevex.clean.interfaces;

/**
 * Tap on a home grid tile; MainFunctionAdapter reports the tile's position.
 */
public interface OnFunctionClickListener {
    void OnClick(int position);

    void OnClick(String s);
}
