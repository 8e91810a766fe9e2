/*
 * Reports a tap on an app row by that row's package name.
 */
package com.gardevex.clean.interfaces;

public interface OnAppListItemClickListener {
    void onItemClick(String packageName);
}
