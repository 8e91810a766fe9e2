/*
 * Shows a fixed-size, title-less confirm dialog with a cancel button and a leave button, reports
 * the choice to an optional listener, and then closes itself. The isShow flag is set when the view
 * is built and cleared on dismiss or on the back key, so callers can check whether the dialog is
 * up. Outside touches are ignored, so only the two buttons or the back key close it, and the back
 * key notifies no listener.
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

public class BreakOffDialog extends DialogFragment implements View.OnClickListener {

    public interface OnDialogClickListener {
        /**
         * 确认点击
         */
        void onClickSure();

        /**
         * 取消点击
         */
        void onClickCancel();
    }

    public TextView dialogLeaveText;
    public TextView dialogLeaveCancelBtn;
    public TextView dialogLeaveBtn;
    public String tag;

    public OnDialogClickListener onDialogClickListener;

    /**
     * True from onCreateView until dismiss or a back key press; nothing else in this class clears
     * it.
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

        dialogLeaveCancelBtn = view.findViewById(R.id.dialog_leave_cancel_btn);
        dialogLeaveBtn = view.findViewById(R.id.dialog_leave_btn);

        dialogLeaveCancelBtn.setOnClickListener(this);
        dialogLeaveBtn.setOnClickListener(this);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * 监听器临时置空
     */
    public void onRemoveListener() {
        // After this, button clicks still dismiss the dialog but notify no one.
        onDialogClickListener = null;
    }

    @Override
    public void dismiss() {
        isShow = false;
        // dismissAllowingStateLoss lets the dialog close even after the host has saved its state,
        // where a plain dismiss would throw; in exchange, the removal may be lost if that state is
        // later restored.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Size is a fraction of the screen. On a 1080 x 2340 display, 1080 x 0.834 = 900.7 and
            // 2340 x 0.225 = 526.5, which the int casts truncate to 900 x 526 pixels.
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.834), (int) (dm.heightPixels * 0.225));
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_layout_bg);
            dialog.getWindow().setDimAmount(0.6f); // 设置遮罩
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it still sees isShow as true. Any other clicked
        // view skips both callbacks and just dismisses.
        if (v == dialogLeaveCancelBtn) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onClickCancel();
            }
        } else if (v == dialogLeaveBtn) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onClickSure();
            }
        }

        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tag = getTag();

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        isShow = true;

        View rootView = inflater.inflate(R.layout.dialog_break_off, container);
        findViews(rootView);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false hands the key on to the dialog's default back handling, which
                // closes it, so the flag is cleared here to stay in step.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    isShow = false;
                }
                return false;
            }
        });

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
