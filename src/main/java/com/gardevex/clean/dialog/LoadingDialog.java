/*
 * Shows the dialog_loading layout as a title-less dialog on a transparent background that the user
 * cannot close. Outside touches and the back key are both swallowed, so only code that calls
 * dismiss removes it and clears isShow.
 */
package com.gardevex.clean.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.gardevex.clean.R;

import java.util.Objects;

public class LoadingDialog extends DialogFragment {


    public String tag;

    public boolean isShow = false;

    public boolean isShow() {
        return isShow;
    }

    /**
     * 查找View
     *
     * @param view
     */
    private void findViews(View view) {
    }

    @Override
    public void dismiss() {
        isShow = false;
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // No setLayout call here, so the window size comes from the layout and dialog theme
            // rather than from screen fractions.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.dialog_layout_transparent_bg);
            dialog.getWindow().setDimAmount(0.6f); // 设置遮罩
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tag = getTag();

        // requireNonNull throws at once if the fragment has no dialog, instead of failing later on
        // the following calls.
        Objects.requireNonNull(getDialog()).requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        isShow = true;

        View rootView = inflater.inflate(R.layout.dialog_loading, container);

        findViews(rootView);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes it, so the dialog stays up and isShow
                // stays true.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return rootView;
    }





}
