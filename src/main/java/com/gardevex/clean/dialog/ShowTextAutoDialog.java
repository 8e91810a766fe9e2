package com.gardevex.clean.dialog;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.gardevex.clean.R;

/**
 * Like ShowTextDialog, but its height follows the text (for longer messages). Callers add it with
 * their message string as the fragment tag; that tag is the text shown.
 */
public class ShowTextAutoDialog extends ShowTextDialog {

    @Override
    public int getDialogHeight(DisplayMetrics dm) {
        // WRAP_CONTENT becomes the window height in onStart, so long text makes the dialog taller.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getDialogLayout() {
        // A separate layout, so the text can set the height.
        return R.layout.dialog_show_text_auto;
    }
}
