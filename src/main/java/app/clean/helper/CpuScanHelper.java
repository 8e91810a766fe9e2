/*
 * Shows a looping Lottie scan animation with a fixed CPU image while the CPU scan runs. Its layout
 * sits in a ViewStub inflated on the first visible setVisibility call; initOtherView binds the
 * views and hides the progress text, and initData loads the animation. onResume starts it and
 * onPause cancels it, so it plays only between those two calls.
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

/**
 * CPU扫描界面帮助类
 */
public class CpuScanHelper extends BaseHelper {
    private LottieAnimationView scanAnimation;
    private ViewStub contentStub;
    private TextView progressText;
    private ImageView scanImage;

    @Override
    public void initData() {
        initAnimation();
    }

    @Override
    public void initOtherView() {
        scanAnimation = (LottieAnimationView) findView(R.id.m_scan_lottie);
        progressText = (TextView) findView(R.id.m_scan_progress_text);
        scanImage = (ImageView) findView(R.id.m_scan_img);
        // This screen hides the progress text and shows only the animation and the CPU image.
        progressText.setVisibility(View.INVISIBLE);
        scanImage.setImageResource(R.drawable.scan_cpu);
    }

    @Override
    public void initView() {
        contentStub = (ViewStub) findView(R.id.m_cpu_scan_layout);
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public void onPause() {
        stopAnimation();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAnimation();
    }

    /**
     * 首次显示时加载布局，并设置可见性
     *
     * @param visibility View.VISIBLE、View.INVISIBLE 或 View.GONE
     */
    @Override
    public void setVisibility(int visibility) {
        try {
            if (contentStub != null) {
                // Inflation happens once, on the first VISIBLE call while the inherited
                // initialized flag is false, since a ViewStub cannot be inflated twice.
                if (visibility == View.VISIBLE && !initialized) {
                    contentStub.inflate();
                    super.setVisibility(visibility);
                }
                contentStub.setVisibility(visibility);
            }
        } catch (Exception e) {
            Log.d(logTag, "setVisibility: " + e.getMessage());
        }
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        try {
            // The JSON animation loads its images from the scan_images assets folder, so both must
            // be present in assets.
            scanAnimation.setImageAssetsFolder("scan_images");
            scanAnimation.setAnimation("scan.json");
            // Software rendering is chosen only on API 24 and 25; other versions keep the default
            // render mode.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                scanAnimation.setRenderMode(RenderMode.SOFTWARE);
            }
            // INFINITE keeps the loop going until cancelAnimation is called from onPause.
            scanAnimation.setRepeatCount(ValueAnimator.INFINITE);
        } catch (Exception e) {
            Log.d(logTag, "CpuScanHelper initAnimation: " + e.getMessage());
        }
    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        try {
            if (scanAnimation != null) {
                scanAnimation.playAnimation();
            }
        } catch (Exception e) {
            Log.d(logTag, "CpuScanHelper startAnimation: " + e.getMessage());
        }
    }

    /**
     * Lets callers play the animation again after it was cancelled; it just calls startAnimation.
     */
    public void restartAnimation() {
        startAnimation();
    }

    /**
     * 停止动画
     */
    private void stopAnimation() {
        try {
            if (scanAnimation != null) {
                scanAnimation.cancelAnimation();
            }
        } catch (Exception e) {
            Log.d(logTag, "CpuScanHelper stopAnimation: " + e.getMessage());
        }
    }
}
