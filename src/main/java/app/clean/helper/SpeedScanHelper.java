/*
 * Drives the speed-up scanning screen: a ViewStub with a looping Lottie animation, a scan image
 * and a percentage label. The first setVisibility(View.VISIBLE) inflates the stub, finds the
 * views, loads the animation and builds a six-second ValueAnimator whose end point comes from
 * current free memory. startScan() plays both animations. Each animator frame updates the label,
 * and when the value reaches its end the helper hides the layout, stops both animations and calls
 * onScanEnd(). startScan() therefore has to follow the first show, because the animator does not
 * exist before it.
 */
package app.clean.helper;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.RenderMode;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.interfaces.OnScanningListener;

import app.clean.junk.SystemInfoUtils;

import java.text.DecimalFormat;

/**
 * 一键加速扫描（正在扫描...）
 */
public class SpeedScanHelper extends BaseHelper {

    public ViewStub animLayout;
    public LottieAnimationView animView;
    public ImageView scanImage;
    /**
     * Built in initProgress() on first show and cancelled by detach(); it is null before then.
     */
    public ValueAnimator animator;
    public TextView progressText;
    public boolean scanning;
    /**
     * Always prints one decimal, so 37 becomes "37.0".
     */
    public DecimalFormat formatter = new DecimalFormat("0.0");

    public OnScanningListener listener;

    public SpeedScanHelper(){
    }

    @Override
    public void initData() {
        initAnimation();
        initProgress();
    }

    @Override
    public void initOtherView() {
        animView = (LottieAnimationView) findView(R.id.m_scan_lottie);
        progressText = (TextView) findView(R.id.m_scan_progress_text);
        scanImage = (ImageView) findView(R.id.m_scan_img);
        scanImage.setImageResource(R.drawable.scan_speed_up);
    }

    @Override
    public void initView() {
        animLayout = (ViewStub) findView(R.id.m_speed_scan_layout);
    }

    @Override
    public void detach() {
        try {
            if(animator!=null){
                // Cancelling stops further update frames, so the update listener no longer touches
                // the views once the helper is detached.
                animator.cancel();
            }
        }catch (Exception e){
            Log.d(logTag,"SpeedScanHelper onDestroy: "+e.getMessage());
        }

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
        // Resumes the loop whenever the views exist, even after the scan has finished and hidden
        // the layout.
        startAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        try {
            if(animLayout!=null){
                if(visibility==View.VISIBLE && !initialized){// 延迟加载数据
                    animLayout.inflate();
                    super.setVisibility(visibility);
                }
                animLayout.setVisibility(visibility);
            }
        }catch (Exception e){
            Log.d(logTag,"setVisibility: "+e.getMessage());
        }
    }

    /**
     * 初始化动画
     */
    public final void initAnimation(){
        try {
            animView.setImageAssetsFolder("scan_images");
            animView.setAnimation("scan.json");

            // Software rendering is forced only on API 24 and 25; other levels keep the default
            // render mode.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
                animView.setRenderMode(RenderMode.SOFTWARE);
            }

            animView.setRepeatCount(LottieDrawable.INFINITE);
        }catch (Exception e){
            Log.d(logTag,"SpeedScanHelper initAnimation: "+e.getMessage());
        }
    }

    @SuppressLint("SetTextI18n")
    public final void initProgress(){
        try {
            // 进度终点：100 减去内存使用百分比
            int freeMemoryPercent = (100-SystemInfoUtils.getMemoryUsagePercent(BaseApplication.getContext()));
            // Counts in tenths of a percent: with 63% of memory in use, free is 37 and the
            // animator runs from 0 to 370.
            animator = ValueAnimator.ofInt(0, freeMemoryPercent*10);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // Divides by ten for display, so a value of 185 shows "18.5 %".
                    progressText.setText(formatter.format(value * 1.0f / 10) +  " %");

                    // If usage reports 100, the end is 0 and the first frame (value 0) ends the
                    // scan at once.
                    if(value >= freeMemoryPercent * 10){
                        // 扫描结束
                        scanning = false;
                        // The scan layout hides itself here without going through setVisibility.
                        animLayout.setVisibility(View.GONE);
                        if(animView!=null){
                            animView.cancelAnimation();
                        }
                        // 取消动画
                        if(animation!=null){
                            // Stops further frames, so later frames that would also pass the end
                            // test cannot repeat onScanEnd().
                            animation.cancel();
                        }
                        if (listener != null) {
                            listener.onScanEnd();
                        }
                    }
                }
            });
            // 6000 ms with linear timing, so progress grows evenly: for an end of 370 the label
            // rises by about 6.2% per second.
            animator.setDuration(1000 * 6);
            animator.setInterpolator(new LinearInterpolator());
        }catch (Exception e){
            Log.d(logTag,"SpeedScanHelper initProgress: "+e.getMessage());
        }
    }

    public void setListener(OnScanningListener listener) {
        this.listener = listener;
    }

    /**
     * 开始动画
     */
    public final void startAnimation(){
        try {
            if(animView!=null){
                animView.playAnimation();
            }
        }catch (Exception e){
            Log.d(logTag,"SpeedScanHelper startAnimation: "+e.getMessage());
        }
    }

    /**
     * 开始扫描
     */
    public void startScan(){
        try {
            startAnimation();// 开始动画
            if(animator!=null){
                // Null until the first VISIBLE, so calling this earlier does nothing, and a later
                // show does not start the scan by itself.
                animator.start();
            }
        }catch (Exception e){
            Log.d(logTag,"startScan: "+e.getMessage());
        }
    }

    /**
     * 停止动画
     */
    public final void stopAnimation(){
        try {
            if(animView!=null){
                animView.cancelAnimation();
            }
        }catch (Exception e){
            Log.d(logTag,"SpeedScanHelper stopAnimation: "+e.getMessage());
        }
    }
}
