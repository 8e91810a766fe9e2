/*
 * Drives the junk-cleaning screen: a looping Lottie animation plays while a ValueAnimator counts
 * the shown junk size down from the given value toward zero over five seconds. When the count
 * reaches 100 or less, the listener's onCleanUp receives the original size and the cleaning flag
 * is cleared. A runnable posted six seconds out does the same if the count-down has not finished.
 * The layout lives in a ViewStub that is inflated the first time the helper is shown. onPause and
 * onResume stop and restart only the looping animation.
 */
package app.clean.helper;

import android.animation.ValueAnimator;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import app.util.SizeFormatter;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.RenderMode;
import com.gardevex.clean.R;
import com.gardevex.clean.interfaces.OnCleanListener;

public class CleaningHelper extends BaseHelper {
    /**
     * Stub that holds the cleaning layout; setVisibility inflates it on first show and afterwards
     * only toggles it.
     */
    private ViewStub cleanNumLayout;
    private LottieAnimationView cleanAnimView;
    private TextView junkSizeText;
    private OnCleanListener cleanListener;

    /**
     * Set by startCleaning and cleared by whichever path first calls onCleanUp, or by detach; the
     * delayed fallback checks it, so it skips a run the count-down already finished.
     */
    private boolean cleaning = false;

    /**
     * Loads the animation file and its image folder from assets and loops it forever; on API 24
     * and 25 (N and N_MR1) it also forces software rendering. If the view has not been found yet,
     * the exception is caught and logged and the view stays unconfigured.
     */
    private void initAnimation() {
        try {
            cleanAnimView.setImageAssetsFolder("release_images");
            cleanAnimView.setAnimation("release_anim.json");
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                cleanAnimView.setRenderMode(RenderMode.SOFTWARE);
            }
            cleanAnimView.setRepeatCount(LottieDrawable.INFINITE);
        } catch (Exception e) {
            Log.d(logTag, "CleaningHelper initAnimation: " + e.getMessage());
        }
    }

    public boolean isCleaning() {
        return cleaning;
    }

    public void setCleanListener(OnCleanListener cleanListener) {
        this.cleanListener = cleanListener;
    }

    /**
     * The null check lets onResume call this before initOtherView has found the view.
     */
    private void startAnimation() {
        try {
            if (cleanAnimView != null) {
                cleanAnimView.playAnimation();
            }
        } catch (Exception e) {
            Log.d(logTag, "CleaningHelper startAnimation: " + e.getMessage());
        }
    }

    /**
     * Worked example: startCleaning(1000000) animates a float linearly from 1,000,000 to 0 over
     * 5000 ms, about 200 units per millisecond; the first frame at or below 100, at the latest the
     * final 0, ends the run. For a junkSize of 100 or less, the very first update ends it.
     */
    private void startJunkSizeAnimation(final long junkSize) {
        try {
            // ofFloat turns the long into a float, so very large sizes are shown with float
            // precision, while the listener still gets the exact junkSize.
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(junkSize, 0.0f);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        // ofFloat animators produce Float values, so the cast unboxes directly.
                        float size = (float) animation.getAnimatedValue();

                        String sizeText = SizeFormatter.formatFloatWithUnit(size, "#0.#");
                        junkSizeText.setText(sizeText);

                        // Ending at 100 rather than exactly 0 means the run does not depend on a
                        // frame landing on zero.
                        if (size <= 100) {
                            // Cancelling from inside the update stops later frames, so this
                            // branch, and onCleanUp, run once per count-down.
                            if (animation != null) animation.cancel();

                            if (cleanListener != null) {
                                cleanListener.onCleanUp(junkSize);
                            }

                            cleaning = false;
                        }

                    } catch (Exception e) {
                        Log.d(logTag, "onAnimationUpdate: " + e.getMessage());
                    }
                }
            });
            // 5000 ms here against 6000 ms for the fallback below leaves one second of slack
            // before the fallback completes the run.
            valueAnimator.setDuration(5000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.start();

            // Fallback: finish the cleaning if the animation has not done it in time
            if (activity.handler != null) {
                activity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the count-down or detach has cleared the flag, this does nothing.
                        if (cleaning) {
                            if (valueAnimator != null) valueAnimator.cancel();
                            if (cleanListener != null) {
                                cleanListener.onCleanUp(junkSize);
                            }
                            cleaning = false;
                        }
                    }
                }, 6000);
            }

        } catch (Exception e) {
            // Any failure while setting up the count-down still reports completion, so the caller
            // is not left waiting.
            Log.d(logTag, "startJunkSizeAnimation: " + e.getMessage());
            if (cleanListener != null) {
                cleanListener.onCleanUp(junkSize);
            }
            cleaning = false;
        }
    }

    /**
     * The flag must be set before the count-down starts: its catch path clears it, and an
     * assignment placed afterwards would undo that and leave the flag stuck true.
     */
    public void startCleaning(long junkSize) {
        startAnimation();
        cleaning = true;
        startJunkSizeAnimation(junkSize);
    }

    private void stopAnimation() {
        try {
            if (cleanAnimView != null) {
                cleanAnimView.cancelAnimation();
            }
        } catch (Exception e) {
            Log.d(logTag, "CleaningHelper stopAnimation: " + e.getMessage());
        }
    }

    @Override
    public void initData() {
        initAnimation();
    }

    @Override
    public void initOtherView() {
        cleanAnimView = (LottieAnimationView) findView(R.id.m_clean_up_lottie);
        junkSizeText = (TextView) findView(R.id.m_clean_up_size_text);
    }

    @Override
    public void initView() {
        cleanNumLayout = (ViewStub) activity.findViewById(R.id.m_clean_num_layout);
    }

    @Override
    public void detach() {
        // Dropping the listener and the flag turns a still-pending fallback runnable into a no-op.
        cleanListener = null;
        cleaning = false;
        super.detach();
    }

    @Override
    public void onPause() {
        // Only the Lottie loop stops here; a running count-down animator keeps going.
        stopAnimation();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        startAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        try {
            if (cleanNumLayout != null) {
                // A ViewStub can be inflated only once, so inflation is gated on the inherited
                // initialized flag; the base setVisibility runs only on this first show.
                if (visibility == View.VISIBLE && !initialized) {
                    cleanNumLayout.inflate();
                    super.setVisibility(visibility);
                }

                // Once the stub is inflated, ViewStub passes this call on to the inflated layout,
                // so later hide and show calls reach the real views.
                cleanNumLayout.setVisibility(visibility);
            }

        } catch (Exception e) {
            Log.d(logTag, "setVisibility: " + e.getMessage());
        }
    }
}
