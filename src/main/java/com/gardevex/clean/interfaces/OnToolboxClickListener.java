package com.gardevex.clean.interfaces;

/**
 * Tap on a toolbox tile; ToolboxAdapter reports the tile's position in ToolboxNameList order.
 */
public interface OnToolboxClickListener {
    void OnClick(int position);
}
