/*
 * Shows the dialog_loading_ads layout in a title-less dialog covering most of the screen, with no
 * buttons or callbacks wired to it. It closes through dismiss or the back key; outside touches are
 * ignored. isShow is true from view creation until one of those two paths runs.
 */
package com.gardevex.clean.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.gardevex.clean.R;

import java.util.Objects;

public class LoadingAdsDialog extends DialogFragment {


    public String tag;

    /**
     * Set in onCreateView and cleared only by dismiss or the back key listener.
     */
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
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the host's
        // state is saved, at the cost that the removal may be lost on restore.
        super.dismissAllowingStateLoss();
    }


    public interface OnDialogClickListener {
        void onClickSure();
        void onClickCancel();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // On a 1080 x 2340 screen the window becomes 1080 x 0.90 = 972 by 2340 x 0.95 = 2223
            // pixels, after the int casts.
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.90), (int) (dm.heightPixels * 0.95));
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_layout_bg);
            dialog.getWindow().setDimAmount(0.6f); // 设置遮罩
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tag = getTag();

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        isShow = true;

        View rootView = inflater.inflate(R.layout.dialog_loading_ads, container);
        // findViews does nothing, so this check only decides whether the back key listener gets
        // installed.
        if (rootView != null) {
            findViews(rootView);

            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        isShow = false;
                    }
                    // False lets the back key's default handling close the dialog, matching isShow.
                    return false;
                }
            });
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
