/*
 * Shows a message dialog whose text, size and layout come from outside. The fragment tag supplies
 * the text, and getDialogHeight and getDialogLayout are the two hooks a subclass overrides.
 * onCreateView reads the tag, inflates the layout, wires both buttons and sets isShow; onStart
 * then sizes the window. isShow is cleared on dismiss and on the back key, so a host can check it
 * before adding the dialog again.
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

/**
 * Text dialog with a cancel and a confirm button. Callers add it with their message string as the
 * fragment tag; that tag is the text shown.
 */
public class ShowTextDialog extends DialogFragment implements View.OnClickListener {

    public interface OnDialogClickListener {
        void onClickSure();

        void onClickCancel();
    }

    public TextView dialogText;
    public TextView dialogCancelBtn;
    public TextView dialogSureBtn;
    /**
     * Copied from getTag in onCreateView, so it is null until the view has been created.
     */
    public String tag;

    public OnDialogClickListener onDialogClickListener;

    /**
     * Only three places change this flag: view creation sets it, and dismiss and the back key
     * clear it.
     */
    public boolean isShow = false;

    public boolean isShow() {
        return isShow;
    }

    private void findViews(View view) {
        dialogText = view.findViewById(R.id.dialog_show_text);
        dialogCancelBtn = view.findViewById(R.id.dialog_show_cancel_btn);
        dialogSureBtn = view.findViewById(R.id.dialog_show_sure_btn);

        // The fragment tag becomes the text, so a dialog added without a tag shows an empty text
        // view.
        dialogText.setText(tag);
        dialogCancelBtn.setOnClickListener(this);
        dialogSureBtn.setOnClickListener(this);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * Once the listener is cleared, both buttons only dismiss the dialog.
     */
    public void onRemoveListener() {
        onDialogClickListener = null;
    }

    @Override
    public void dismiss() {
        isShow = false;
        // Uses the state-loss variant, so dismissing after the host has saved its state does not
        // throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Width is 83.4% of the screen: 1080 px gives 900.72, which the int cast makes 900 px.
            // The height comes from the hook.
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.834), getDialogHeight(dm));
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_layout_bg);
            // Darkens what lies behind the window by 0.6 on the 0 to 1 dim scale.
            dialog.getWindow().setDimAmount(0.6f);
        }
    }

    public int getDialogHeight(DisplayMetrics dm) {
        // 22.5% of the screen height, e.g. 2400 px gives 540 px. ShowTextAutoDialog overrides this
        // with WRAP_CONTENT.
        return (int) (dm.heightPixels * 0.225);
    }

    public int getDialogLayout() {
        return R.layout.dialog_show_text;
    }

    @Override
    public void onClick(View v) {
        if (v == dialogCancelBtn) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onClickCancel();
            }
        } else if (v == dialogSureBtn) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onClickSure();
            }
        }
        // Runs after the callback, so the listener still sees the dialog open, and it runs whether
        // or not a listener is set.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tag = getTag();

        // getDialog is not null here, because a DialogFragment shown as a dialog creates its
        // Dialog before onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do not close the dialog, so only the two buttons or the back key end it.
        getDialog().setCanceledOnTouchOutside(false);

        isShow = true;

        View rootView = inflater.inflate(getDialogLayout(), container);
        findViews(rootView);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    isShow = false;
                }
                // Returning false lets the dialog handle back itself and close; this listener only
                // clears the flag.
                return false;
            }
        });

        return rootView;
    }
}
