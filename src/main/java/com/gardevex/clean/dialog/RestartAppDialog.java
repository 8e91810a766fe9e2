/*
 * Shows a fixed-size, title-less prompt with restart and cancel buttons. Only the restart button
 * notifies the listener, passing the fragment's tag so a single listener can tell which shown
 * instance was confirmed. Either button then dismisses the dialog. isShow is true once the view is
 * built and false after dismiss or the back key; outside touches are ignored.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.gardevex.clean.R;

import java.util.Objects;

public class RestartAppDialog extends DialogFragment implements View.OnClickListener {


    public interface OnDialogClickListener {
        void onClickSure(String tag);
    }

    public TextView dialogRestartText;
    public TextView dialogCancelBtn;
    public TextView dialogRestartBtn;
    /**
     * Set through setClickListener; while it is null, both buttons only dismiss the dialog.
     */
    public OnDialogClickListener onDialogClickListener;
    public String tag;

    /**
     * Set at the start of onCreateView and cleared only by dismiss or the back key.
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

        dialogRestartText = view.findViewById(R.id.dialog_restart_text);
        dialogRestartBtn = view.findViewById(R.id.dialog_restart_btn);
        dialogCancelBtn = view.findViewById(R.id.dialog_cancel_btn);


        dialogRestartBtn.setOnClickListener(this);
        dialogCancelBtn.setOnClickListener(this);
    }

    public void setClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    @Override
    public void dismiss() {
        isShow = false;
        // dismissAllowingStateLoss lets the dialog close after the host has saved its state, which
        // a plain dismiss would refuse with an exception.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // On a 1080 x 2340 screen the window becomes 900 x 526 pixels: 900.7 and 526.5
            // truncated by the int casts.
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.834), (int) (dm.heightPixels * 0.225));
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_layout_bg);
            dialog.getWindow().setDimAmount(0.6f); // 设置遮罩
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel has no callback of its own; it falls through to dismiss like any other click.
        if (v == dialogRestartBtn) {
            if (onDialogClickListener != null) {
                // The tag was captured from getTag in onCreateView, so a listener shared by
                // several instances can tell which one confirmed.
                onDialogClickListener.onClickSure(tag);
            }
        }

        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tag = getTag();

        isShow = true;

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        View rootView = inflater.inflate(R.layout.dialog_restart, container);
        findViews(rootView);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The key is not consumed, so the default back handling closes the dialog, and the
                // flag is cleared here to match.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    isShow = false;
                }
                // False lets the back key's default handling close the dialog, matching isShow.
                return false;
            }
        });

        return rootView;
    }
}
