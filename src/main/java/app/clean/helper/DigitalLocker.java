/*
 * Drives the numeric lock screen: it inflates its layout lazily, takes each code entered on the
 * LockDigitalView, and either records it or checks it against the stored code, reporting success
 * through IUnlockListener. On first use of the app lock it runs an enter-then-confirm exchange and
 * saves the code along with the "digital" password mode. Otherwise, mode 102 verifies the entry
 * and mode 101 saves it directly. initView must run before setVisibility, and initOtherView before
 * initData, because initData uses digitalView and errorText. Errors appear in errorText with a
 * short shake.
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

public class DigitalLocker extends BaseHelper {
    public ViewStub layoutStub;
    public ValueAnimator shakeAnimator;
    public LockDigitalView digitalView;
    public TextView hintText, errorText;
    public IUnlockListener unlockListener;
    /**
     * 101 saves entries as the new code and 102 checks them; with any other value, entries outside
     * first use do nothing.
     */
    public int mode = 101;
    /**
     * Holds the first entry during the first-use confirm step; an empty value means the first
     * entry is still awaited.
     */
    public String pendingPassword = "";

    @Override
    public void initData() {
        // The animator is built here, after initOtherView has found errorText, because it targets
        // that view.
        startShakeAnimation();
        digitalView.setOnLockDigitalListener(new LockDigitalView.PasswordListener() {
            @Override
            public void onPasswordEntered(String password) {
                try {
                    // Each entry first resets the error colour, so an earlier error turns white
                    // again.
                    errorText.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.white));
                    // Entries shorter than four characters are refused before any stored code is
                    // read or written.
                    if (password == null || password.length() < 4) {
                        showErrorText(BaseApplication.getContext().getResources().getString(R.string.enter_digital_password));
                        return;
                    }
                    errorText.setText(BaseApplication.getContext().getResources().getString(R.string.enter_digital_password));
                    if (AppPrefs.isFirstEnterAppLock()) {
                        // An empty pendingPassword means no first entry has been made yet;
                        // setVisibility resets it.
                        if (pendingPassword.equals("")) {
                            pendingPassword = password;
                            // The hint switches to the confirm prompt and the input is cleared for
                            // the second entry.
                            hintText.setText(BaseApplication.getContext().getResources().getString(R.string.confirm_digital_password));
                            if(digitalView==null)return;
                            digitalView.clearInput();
                        } else {
                            // A mismatch keeps pendingPassword, so the next entry is compared with
                            // the first again. For example, 1234, then 1243, shows no_match; a
                            // further 1234 saves the code.
                            if (password.equals(pendingPassword)) {
                                // password is completed
                                AppPrefs.setDigitalPassword(password);
                                AppPrefs.setPasswordMode("digital");
                                if (unlockListener != null) {
                                    // true tells the listener the code was created in first-use
                                    // setup; the other success paths pass false.
                                    unlockListener.unLockSuccess(true);
                                }
                            } else {
                                showErrorText(BaseApplication.getContext().getResources().getString(R.string.no_match));
                                if(digitalView==null)return;
                                digitalView.clearInput();
                            }
                        }
                    } else {
                        if (mode == 102) {
                            // check password
                            if (password != null && !password.isEmpty() && password.equals(AppPrefs.getDigitalPassword())) {
                                if (unlockListener != null) {
                                    unlockListener.unLockSuccess(false);
                                }
                            } else {
                                if (password.equals(AppPrefs.getDigitalPassword())) {
                                } else {
                                    // A wrong entry shows no_match, shakes the text and clears the
                                    // digits for another try.
                                    showErrorText(BaseApplication.getContext().getResources().getString(R.string.no_match));
                                    if(digitalView==null)return;
                                    digitalView.clearInput();
                                }
                            }
                        } else if (mode == 101) {
                            // set password
                            AppPrefs.setDigitalPassword(password);
                            if (unlockListener != null) {
                                unlockListener.unLockSuccess(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as one from views not yet found, is only logged.
                    Log.d(logTag, "onPassword: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void initOtherView() {
        hintText = (TextView) findView(R.id.m_digital_hint_text);
        errorText = (TextView) findView(R.id.m_digital_error_text);
        digitalView = (LockDigitalView) findView(R.id.m_locker_digital_view);
    }

    @Override
    public void initView() {
        // Only the stub is looked up here; the views inside it exist only after inflation.
        layoutStub = (ViewStub) findView(R.id.m_locker_digital_layout);
    }

    @Override
    public void detach() {
        try {
            if (shakeAnimator != null) {
                // Cancelling stops a running shake before the base detach runs.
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
            // If initView has not run, the call has no effect.
            if (layoutStub != null) {
                // The stub is inflated only the first time it is shown; the base setVisibility
                // then sets up the child views.
                if (visibility == View.VISIBLE && !initialized) {
                    layoutStub.inflate();
                    super.setVisibility(visibility);
                }
                layoutStub.setVisibility(visibility);
                if(digitalView!=null){
                    // Every show or hide clears typed digits, the pending first entry and the
                    // error text, so a half-finished setup starts over.
                    digitalView.clearInput();
                }
                pendingPassword = "";
                if(errorText!=null){
                    errorText.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.white));
                    errorText.setText(BaseApplication.getContext().getResources().getString(R.string.enter_digital_password));
                }
            }
        } catch (Exception e) {
            Log.d(logTag, "setVisibility: " + e.getMessage());
        }
    }

    public final void startShakeAnimation() {
        // CycleInterpolator(3) runs the fraction through three sine cycles. The text therefore
        // moves between -50 and +50 pixels around its place three times in 300 ms and comes back
        // to rest.
        shakeAnimator = ObjectAnimator.ofFloat(errorText, "translationX", 0, 50);
        shakeAnimator.setDuration(300);
        shakeAnimator.setInterpolator(new CycleInterpolator(3));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setUnlockListener(IUnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }

    public final void showErrorText(String text) {
        try {
            // errorText must already be found; otherwise the exception is logged and nothing is
            // shown.
            errorText.setText(text);
            errorText.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.error));
            // A shake that is already running is left to finish rather than restarted, so rapid
            // errors don't stack.
            if (shakeAnimator != null && !shakeAnimator.isRunning()) {
                shakeAnimator.start();
            }
        } catch (Exception e) {
            Log.d(logTag, "showErrorText: " + e.getMessage());
        }
    }
}
