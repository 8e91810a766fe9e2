/*
 * Shows a digit-pad unlock screen inside a ViewStub and checks each entered code against the
 * stored digital password. initData builds a horizontal shake animation on the error text and
 * registers a listener on the digit view. A code shorter than four characters shows the prompt as
 * an error, a match calls the unlock listener, and a mismatch shows the no-match message and
 * clears the input. Each setVisibility call resets the input and returns the prompt to white.
 */
package app.clean.helper;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.CycleInterpolator;
import android.widget.TextView;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.interfaces.IUnlockListener;
import com.gardevex.clean.widget.LockDigitalView;

import app.util.AppPrefs;

public class LockPasswordHelper extends BaseHelper {

    public ViewStub layoutStub;
    public TextView errorText;
    public LockDigitalView digitalView;

    public ValueAnimator shakeAnimator;
    public IUnlockListener unlockListener;

    @Override
    public void initData() {
        // errorText must already be bound by initOtherView, because the animator targets that
        // view.
        initShakeAnimation();
        digitalView.setOnLockDigitalListener(new LockDigitalView.PasswordListener() {
            @Override
            public void onPasswordEntered(String password) {
                try {
                    // The color goes back to white on every entry, so the error color from a
                    // previous attempt does not stay.
                    errorText.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.white));
                    // Only codes of four or more characters are compared. Shorter ones, and null,
                    // fall to the else branch and show the prompt as an error.
                    if (password != null && password.length() >= 4) {
                        errorText.setText(BaseApplication.getContext().getResources().getString(R.string.enter_digital_password));
                        if (password != null && !password.isEmpty() && password.equals(AppPrefs.getDigitalPassword())) {
                            if (unlockListener != null) {
                                unlockListener.unLockSuccess(false);
                            }
                        } else if (!password.equals(AppPrefs.getDigitalPassword())) {
                            showErrorText(BaseApplication.getContext().getResources().getString(R.string.no_match));
                            if (digitalView != null) {
                                // Clearing the pad after a mismatch lets the user start a new code
                                // at once.
                                digitalView.clearInput();
                            }
                        }
                    } else {
                        showErrorText(BaseApplication.getContext().getResources().getString(R.string.enter_digital_password));
                    }
                } catch (Exception e) {
                    Log.d(logTag, "onPassword: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void initOtherView() {
        errorText = (TextView) findView(R.id.m_digital_error_text);
        digitalView = (LockDigitalView) findView(R.id.m_locker_digital_view);
    }

    @Override
    public void initView() {
        layoutStub = (ViewStub) findView(R.id.m_top_lock_digital_layout);
    }

    @Override
    public void detach() {
        try {
            if (shakeAnimator != null) {
                // The shake is cancelled before the base detach, so it does not keep animating
                // errorText after the screen is gone.
                shakeAnimator.cancel();
            }
        } catch (Exception e) {
            Log.d(logTag, "SpeedScanHelper onDestroy: " + e.getMessage());
        }
        super.detach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setVisibility(int visibility) {
        try {
            if (layoutStub != null) {
                if (visibility == View.VISIBLE && !initialized) {
                    layoutStub.inflate();
                    super.setVisibility(visibility);
                }
                layoutStub.setVisibility(visibility);
                // Every show or hide clears the pad and restores the white prompt, so a half-typed
                // code or an old error never carries over to the next display.
                if (digitalView != null) {
                    digitalView.clearInput();
                }
                if (errorText != null) {
                    errorText.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.white));
                    errorText.setText(BaseApplication.getContext().getResources().getString(R.string.enter_digital_password));
                }
            }
        } catch (Exception e) {
            Log.d(logTag, "setVisibility: " + e.getMessage());
        }
    }

    public final void initShakeAnimation() {
        // CycleInterpolator(3) maps progress to a sine running from -1 to 1. The text therefore
        // swings up to 50 pixels to either side of its place, in three full cycles within 300 ms,
        // and ends back at 0.
        shakeAnimator = ObjectAnimator.ofFloat(errorText, "translationX", 0, 50);
        shakeAnimator.setDuration(300);
        shakeAnimator.setInterpolator(new CycleInterpolator(3));
    }

    public void setUnlockListener(IUnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }

    public final void showErrorText(String text) {
        try {
            errorText.setText(text);
            errorText.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.error));
            // A running shake is not restarted, so errors entered quickly do not snap the
            // animation back to its start.
            if (shakeAnimator != null && !shakeAnimator.isRunning()) {
                shakeAnimator.start();
            }
        } catch (Exception e) {
            Log.d(logTag, "showErrorText: " + e.getMessage());
        }
    }
}
