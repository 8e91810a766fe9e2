package com.gardevex.clean.interfaces;

import java.util.List;

/**
 * Told which packages the user picked to close in a running-apps list.
 */
public interface OnKillRunningAppListener {
    void onDelete(List<String> packages);
}
