/*
 * Shows a pattern-unlock screen and checks each drawn pattern against the saved pattern password.
 * The layout lives in a ViewStub that is inflated the first time the helper becomes visible.
 * initView finds the stub, initOtherView finds the inflated prompt text and pattern widget, and
 * initData prepares a shake animation and the pattern listener. A matching pattern calls the
 * unlock listener. A pattern that is too short or wrong turns the prompt to the error color, shows
 * a message and shakes it.
 */
package app.clean.helper;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.CycleInterpolator;
import android.widget.TextView;

import app.util.AppPrefs;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.interfaces.IUnlockListener;
import com.gardevex.clean.widget.LockPatternView;

public class PatternLockView extends BaseHelper {
    private ViewStub patternStub;
    private LockPatternView patternView;
    private TextView errorText;
    private IUnlockListener unlockListener;
    private ValueAnimator errorAnimator;

    @Override
    public void initView() {
        patternStub = (ViewStub) findView(R.id.m_top_lock_pattern_layout);

    }

    @Override
    public void initOtherView() {
        errorText = (TextView) findView(R.id.m_pattern_error_text);
        patternView = (LockPatternView) findView(R.id.m_locker_pattern_view);
    }

    @Override
    public void initData() {
        // The animator targets errorText, so initOtherView must have run before initData.
        startShakeAnimation();
        patternView.setOnLockPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternDetected(String key) {
                try {
                    errorText.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.white));
                    // Keys shorter than four characters fail without any comparison. Longer keys
                    // first reset the prompt to white with its default text.
                    if (key != null && key.length() >= 4) {
                        errorText.setText(BaseApplication.getContext().getResources().getString(R.string.draw_at_least));
                        if(key != null && !key.isEmpty() && key.equals(AppPrefs.getPatternPassword())){
                            // On a match the unlock is reported, and the return skips the mismatch
                            // branch.
                            if (unlockListener != null){
                                unlockListener.unLockSuccess(false);
                            }
                             return;
                        }

                        // A wrong pattern shows no_match and clears the grid so it can be drawn
                        // again.
                        if (!key.equals(AppPrefs.getPatternPassword())){
                            showErrorText(BaseApplication.getContext().getResources().getString(R.string.no_match));
                            if(patternView != null){
                                patternView.clearButtonState();
                            }

                        }
                    } else {
                        showErrorText(BaseApplication.getContext().getResources().getString(R.string.draw_at_least));
                    }
                } catch (Exception e) {
                    Log.d(logTag, "onSettingOver: " + e.getMessage());
                }
            }
        });
    }

    private void startShakeAnimation() {
        // Moves 50 px along translationX over 300 ms. CycleInterpolator(3) swings it to either
        // side three times and ends where it started.
        errorAnimator = ObjectAnimator.ofFloat(errorText, "translationX", 0, 50);
        errorAnimator.setDuration(300);
        errorAnimator.setInterpolator(new CycleInterpolator(3));
    }

    public void setUnlockListener(IUnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }

    private void showErrorText(String msg) {
        try {
            errorText.setText(msg);
            errorText.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.error));
            // Skips starting while a shake is already running, so rapid errors do not restart it.
            if(errorAnimator != null && !errorAnimator.isRunning()){
                errorAnimator.start();
            }
        } catch (Exception e) {
            Log.d(logTag, "showErrorText: " + e.getMessage());
        }
    }


    @Override
    public void detach() {
        try{
            // Cancels any running shake before the base class detaches.
            if(errorAnimator != null){
                errorAnimator.cancel();
            }
        }catch (Exception e){
            Log.d(logTag,"SpeedScanHelper onDestroy: "+e.getMessage());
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
            if (patternStub != null) {
                // Only the first VISIBLE call before initialization inflates the stub and passes
                // the call to the base class. Later calls only toggle visibility, which after
                // inflation ViewStub applies to the inflated layout.
                if (visibility == View.VISIBLE && !this.initialized) {
                    patternStub.inflate();
                    super.setVisibility(visibility);
                }
                patternStub.setVisibility(visibility);
                // Each visibility change clears the drawn pattern and restores the white default
                // prompt.
                if(patternView != null){
                    patternView.clearButtonState();
                }
                if(errorText != null){
                    errorText.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.white));
                    errorText.setText(BaseApplication.getContext().getResources().getString(R.string.draw_at_least));
                }

            }
        } catch (Exception e) {
            Log.d(logTag, "setVisibility: " + e.getMessage());
        }
    }
}
