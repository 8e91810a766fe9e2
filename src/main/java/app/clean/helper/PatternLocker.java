/*
 * Drives the pattern lock screen: its layout is inflated on first show, and each drawn pattern is
 * checked for length. On first use of the app lock, the user draws twice to confirm before the
 * pattern and the "pattern" password mode are saved. Outside first use, mode 102 compares the
 * drawing with the stored pattern and mode 101 stores it, each reporting success through
 * IUnlockListener. initView must run before setVisibility, and initOtherView before initData,
 * because initData uses patternView and errorText. Errors appear in errorText with a short shake.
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
import com.gardevex.clean.widget.LockPatternView;

import app.util.AppPrefs;

public class PatternLocker extends BaseHelper {
    public ViewStub layoutStub;
    public ValueAnimator shakeAnimator;
    public LockPatternView patternView;
    public TextView hintText, errorText;
    /**
     * Holds the first drawing during first-use setup; an empty value means no first drawing yet,
     * and setVisibility resets it.
     */
    public String pendingPattern = "";
    public IUnlockListener unlockListener;
    /**
     * Starts at 0, which matches neither 101 nor 102, so outside first use a drawn pattern does
     * nothing until setMode is called.
     */
    public int mode = 0;

    @Override
    public void initData() {
        // Built after initOtherView has found errorText, the view it animates.
        startShakeAnimation();
        patternView.setOnLockPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternDetected(String pattern) {
                try {
                    errorText.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.white));
                    // Patterns shorter than four characters are rejected with draw_at_least and a
                    // shake, before any stored pattern is touched.
                    if (pattern == null || pattern.length() < 4) {
                        showErrorText(BaseApplication.getContext().getResources().getString(R.string.draw_at_least));
                        return;
                    }
                    errorText.setText(BaseApplication.getContext().getResources().getString(R.string.draw_at_least));
                    if (AppPrefs.isFirstEnterAppLock()) {
                        if (pendingPattern.equals("")) {
                            pendingPattern = pattern;
                            hintText.setText(BaseApplication.getContext().getResources().getString(R.string.confirm_gesture_code));
                            if(patternView==null)return;
                            // The view is cleared so the user can draw the confirming pattern.
                            patternView.clearButtonState();
                        } else {
                            // On a mismatch, pendingPattern is kept and the drawing stays on the
                            // view, so the next drawing is compared with the first again.
                            if (pattern.equals(pendingPattern)) {
                                // password is completed
                                AppPrefs.setPatternPassword(pattern);
                                AppPrefs.setPasswordMode("pattern");
                                if (unlockListener != null) {
                                    // true marks a pattern created in first-use setup; the other
                                    // success paths pass false.
                                    unlockListener.unLockSuccess(true);
                                }
                            } else {
                                showErrorText(BaseApplication.getContext().getResources().getString(R.string.no_match));
                            }
                        }
                    } else {
                        if (mode == 102) {
                            // check password
                            if (pattern != null && !pattern.isEmpty() && pattern.equals(AppPrefs.getPatternPassword())) {
                                if (unlockListener != null) {
                                    unlockListener.unLockSuccess(false);
                                }
                            } else {
                                if (pattern.equals(AppPrefs.getPatternPassword())) {
                                } else {
                                    // A wrong pattern shows no_match, shakes the text and clears
                                    // the view for another try.
                                    showErrorText(BaseApplication.getContext().getResources().getString(R.string.no_match));
                                    if(patternView==null)return;
                                    patternView.clearButtonState();
                                }
                            }
                        } else if (mode == 101) {
                            // set password
                            AppPrefs.setPatternPassword(pattern);
                            if (unlockListener != null) {
                                unlockListener.unLockSuccess(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as one from views not yet found, is only logged.
                    Log.d(logTag, "onSettingOver: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void initOtherView() {
        hintText = (TextView) findView(R.id.m_pattern_hint_text);
        errorText = (TextView) findView(R.id.m_pattern_error_text);
        patternView = (LockPatternView) findView(R.id.m_locker_pattern_view);
    }

    @Override
    public void initView() {
        // Only the stub exists before inflation; the inner views are found afterwards.
        layoutStub = (ViewStub) findView(R.id.m_locker_pattern_layout);
    }

    @Override
    public void detach() {
        try {
            if (shakeAnimator != null) {
                // Stops any running shake before the base detach runs.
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
                if (patternView != null) {
                    // Every show or hide clears the drawing, the pending first pattern and the
                    // error text, so interrupted setup restarts from the first drawing.
                    patternView.clearButtonState();
                }
                pendingPattern = "";
                if(errorText!=null){
                    errorText.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.white));
                    errorText.setText(BaseApplication.getContext().getResources().getString(R.string.draw_at_least));
                }
            }
        } catch (Exception e) {
            Log.d(logTag, "setVisibility: " + e.getMessage());
        }
    }

    public final void startShakeAnimation() {
        // Three sine cycles over 300 ms move the error text between -50 and +50 pixels, then
        // return it to rest.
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
            errorText.setText(text);
            errorText.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.error));
            // A shake that is already running is not restarted, so repeated errors don't stack.
            if (shakeAnimator != null && !shakeAnimator.isRunning()) {
                shakeAnimator.start();
            }
        } catch (Exception e) {
            Log.d(logTag, "showErrorText: " + e.getMessage());
        }
    }
}
