/*
 * Shows a fixed-size, title-less delete confirmation with cancel and delete buttons and passes the
 * choice to an optional listener. A click dismisses the dialog first and then calls the listener,
 * so the callback runs with isShow already false. Outside touches are ignored, so only the buttons
 * or the back key close it, and the back key notifies no listener.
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

public class DeleteDialog extends DialogFragment implements View.OnClickListener {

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

    public TextView dialogDeleteText;
    public TextView dialogDeleteCancelBtn;
    public TextView dialogDeleteBtn;
    public String tag;

    /**
     * Each dialog keeps its own listener, so setting it on one instance leaves the others alone.
     */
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

        dialogDeleteCancelBtn = view.findViewById(R.id.dialog_delete_cancel_btn);
        dialogDeleteBtn = view.findViewById(R.id.dialog_delete_btn);

        dialogDeleteCancelBtn.setOnClickListener(this);
        dialogDeleteBtn.setOnClickListener(this);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * 监听器临时置空
     */
    public void onRemoveListener() {
        // Clicks after this still close the dialog, but neither callback fires.
        onDialogClickListener = null;
    }

    @Override
    public void dismiss() {
        isShow = false;
        // dismissAllowingStateLoss closes the dialog even after the host has saved its state,
        // where a plain dismiss would throw; the removal may then be lost on state restore.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // On a 1080 x 2340 screen this gives 1080 x 0.834 = 900.7 and 2340 x 0.225 = 526.5,
            // truncated by the int casts to a 900 x 526 pixel window.
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.834), (int) (dm.heightPixels * 0.225));
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_layout_bg);
            dialog.getWindow().setDimAmount(0.6f); // 设置遮罩
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means a listener that checks isShow, or opens another
        // dialog, sees this one already closing.
        dismiss();

        if (v == dialogDeleteCancelBtn) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onClickCancel();
            }
        } else if (v == dialogDeleteBtn) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onClickSure();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tag = getTag();

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        isShow = true;

        View rootView = inflater.inflate(R.layout.dialog_delete, container);
        findViews(rootView);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false leaves the back key to the default handling, which closes the
                // dialog, so the flag is cleared here to match.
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
