/*
 * Drives the memory-release screen: a ViewStub with a looping Lottie animation, a SpeedReleaseView
 * and a progress label. attach() finds the stub. The first setVisibility(View.VISIBLE) inflates
 * it, finds the inner views, loads the animation, wires the progress and completion callbacks and
 * immediately starts the release view on the current item list, so setItems() has to be called
 * before that first show. startRelease() only plays the animation and notifies the listener. When
 * the release view completes, the listener gets the item list and the layout hides itself.
 * onPause() and onResume() stop and restart the animation, and detach() clears the list and stops
 * the release.
 */
package app.clean.helper;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.RenderMode;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.interfaces.OnSpeedReleaseListener;
import com.gardevex.clean.widget.SpeedReleaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键加速（正在释放内存）
 */
public class SpeedReleaseHelper extends BaseHelper {

    public ViewStub animLayout;
    public LottieAnimationView animView;
    public SpeedReleaseView releaseView;
    /**
     * Filled by setItems(); this same instance is passed to onReleaseComplete, so a later
     * setItems() or detach() changes the contents of the list the listener holds.
     */
    public ArrayList<String> items;
    public TextView progressText;

    public OnSpeedReleaseListener listener;

    public SpeedReleaseHelper(){
    }

    @Override
    public void initData() {
        try {
            initAnimation();
            releaseView.setOnAnimationListener(new SpeedReleaseView.OnAnimationListener() {
                @Override
                public void onComplete() {
                    if (listener != null) {
                        // Passes the list itself rather than a count.
                        listener.onReleaseComplete(items);
                    }

                    // Hides only the stub; initialized stays true, so showing the screen again
                    // reuses the wired views and does not restart the release.
                    setVisibility(View.GONE);
                }

                @Override
                public void onProgress(int number) {
                    // number is the count reported by the release view; with 5 items and number 2,
                    // the format receives (2, 5).
                    progressText.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.release_app),number,items.size()));
                }
            });

            progressText.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.release_app),0,items.size()));
            // The release begins as soon as the screen is first shown; if items is still null, the
            // size call above has already thrown and this line is skipped.
            releaseView.startRelease(items);
        }catch (Exception e){
            Log.d(logTag,"SpeedReleaseHelper initData: "+e.getMessage());
        }
    }

    @Override
    public void initOtherView() {
        try {
            animView = (LottieAnimationView) findView(R.id.m_speed_release_lottie);
            releaseView = (SpeedReleaseView) findView(R.id.m_speed_release_view);
            progressText = (TextView) findView(R.id.m_speed_release_progress_text);
        }catch (Exception e){
            Log.d(logTag,"SpeedReleaseHelper initOtherView: "+e.getMessage());
        }
    }

    @Override
    public void initView() {
        animLayout = (ViewStub) findView(R.id.m_speed_anim_layout);
    }

    @Override
    public void detach() {
        // The list is cleared before the release view is stopped; the listener is kept, unlike in
        // BatteryClosingHelper.detach().
        if(items!=null){
            items.clear();
        }

        if(releaseView!=null){
            releaseView.stopRelease();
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
        // Restarts the loop whenever the views exist, including after the release has completed
        // and the layout is hidden.
        startAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        try {
            if(animLayout!=null){
                if(visibility==View.VISIBLE && !initialized){// 延迟加载数据
                    // ViewStub.inflate() may be called only once, so it is guarded by the same
                    // !initialized check as the lazy setup; it must come before
                    // super.setVisibility(), whose initOtherView() looks up views that exist only
                    // after inflation.
                    animLayout.inflate();
                    super.setVisibility(visibility);
                }
                animLayout.setVisibility(visibility);
            }
        }catch (Exception e){
            Log.d(logTag,"SpeedReleaseHelper setVisibility: "+e.getMessage());
        }
    }

    /**
     * 初始化动画
     */
    public final void initAnimation(){
        try {
            animView.setImageAssetsFolder("speed_up_images");
            animView.setAnimation("speed_up.json");

            // Software rendering is forced only on API 24 and 25; other levels keep the default
            // render mode.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
                animView.setRenderMode(RenderMode.SOFTWARE);
            }

            // Repeats until stopAnimation() cancels it.
            animView.setRepeatCount(LottieDrawable.INFINITE);
        }catch (Exception e){
            Log.d(logTag,"SpeedScanHelper initAnimation: "+e.getMessage());
        }
    }

    public void setItems(List<String> items) {
        try {
            if(this.items==null){
                this.items = new ArrayList<>();
            }else {
                this.items.clear();
            }

            // A null argument throws here; the exception is logged and the list stays empty.
            this.items.addAll(items);
        }catch (Exception e){
            Log.d(logTag,"SpeedReleaseHelper setList: "+e.getMessage());
        }
    }

    public void setListener(OnSpeedReleaseListener listener) {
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
     * 开始释放
     */
    public void startRelease(){
        // Leaves the release view alone, since initData() already started it on first show; this
        // only plays the animation and tells the listener.
        startAnimation();// 开始动画
        if(listener!=null){
            listener.onStartRelease();
        }
    }

    /**
     * 停止动画
     */
    public final void stopAnimation(){
        try {
            // animView is null before the first VISIBLE, so an onPause() before then does nothing.
            if(animView!=null){
                animView.cancelAnimation();
            }
        }catch (Exception e){
            Log.d(logTag,"SpeedScanHelper stopAnimation: "+e.getMessage());
        }
    }
}
