/*
 * Plays a looping Lottie scan animation over a battery image inside a ViewStub that is inflated
 * the first time it is shown. initData loads the animation once, onResume starts it and onPause
 * cancels it. The progress text is hidden when the views are bound.
 */
package app.clean.helper;

import android.animation.ValueAnimator;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.gardevex.clean.R;

public class BatteryScanHelper extends BaseHelper {

    public LottieAnimationView scanAnimation;
    public TextView progressText;
    public ViewStub layoutStub;
    public ImageView scanImage;

    @Override
    public void initData() {
        initAnimation();
    }

    @Override
    public void initOtherView() {
        scanAnimation = (LottieAnimationView) findView(R.id.m_scan_lottie);
        progressText = (TextView) findView(R.id.m_scan_progress_text);
        scanImage = (ImageView) findView(R.id.m_scan_img);
        // Only the animation and the battery image are meant to show on this screen, so the
        // progress text starts hidden.
        progressText.setVisibility(View.INVISIBLE);
        scanImage.setImageResource(R.drawable.scan_battery);
    }

    @Override
    public void initView() {
        layoutStub = (ViewStub) findView(R.id.m_battery_scan_layout);
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public void onPause() {
        // The animation is cancelled before the base pause runs and is started only after the base
        // resume.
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
            if (layoutStub != null) {
                // Same inflate-once pattern as the other helpers: the stub is inflated only on the
                // first VISIBLE call, and later calls just toggle the inflated layout.
                if (visibility == View.VISIBLE && !initialized) {
                    layoutStub.inflate();
                    super.setVisibility(visibility);
                }
                layoutStub.setVisibility(visibility);
            }
        } catch (Exception e) {
            Log.d(logTag, "setVisibility: " + e.getMessage());
        }
    }

    public final void initAnimation() {
        try {
            // Lottie resolves the images referenced by scan.json from the scan_images assets
            // folder, so the folder is set before the animation is loaded.
            scanAnimation.setImageAssetsFolder("scan_images");
            scanAnimation.setAnimation("scan.json");
            // software rendering on API 24 and 25
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                scanAnimation.setRenderMode(RenderMode.SOFTWARE);
            }
            // INFINITE keeps the scan looping until stopAnimation cancels it.
            scanAnimation.setRepeatCount(ValueAnimator.INFINITE);
        } catch (Exception e) {
            Log.d(logTag, "BatteryScanHelper initAnimation: " + e.getMessage());
        }
    }

    public final void startAnimation() {
        try {
            // Null-guarded because onResume can arrive before initOtherView has bound the view.
            if (scanAnimation != null) {
                scanAnimation.playAnimation();
            }
        } catch (Exception e) {
            Log.d(logTag, "BatteryScanHelper startAnimation: " + e.getMessage());
        }
    }

    /**
     * Only delegates to startAnimation; no extra reset is done here.
     */
    public void restartAnimation() {
        startAnimation();
    }

    public final void stopAnimation() {
        try {
            // Null-guarded because onPause can come before the stub has been inflated and the
            // views bound.
            if (scanAnimation != null) {
                scanAnimation.cancelAnimation();
            }
        } catch (Exception e) {
            Log.d(logTag, "BatteryScanHelper stopAnimation: " + e.getMessage());
        }
    }
}
