package com.gardevex.clean.interfaces;

/**
 * Click on a suggested function of a result page; tag names the function ("Speed Up", "CPU", ...).
 */
public interface OnExpandFunctionClickListener {
    void OnClick(String tag);
}
