/*
 * Drives the background-app closing screen: a ViewStub holding a looping Lottie animation, a
 * SpeedReleaseView and a progress label. attach() looks up the stub. The first
 * setVisibility(View.VISIBLE) inflates it and runs initOtherView() then initData(), which loads
 * the animation and wires the release view's progress and completion callbacks. setItems() must
 * come before that first show, because initData() reads items.size(). startClose() then plays the
 * animation and hands the list to the release view. On completion the listener gets the item count
 * and the layout hides itself, and detach() stops the release and drops the list and the listener.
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
import com.gardevex.clean.interfaces.OnCloseBackgroundListener;
import com.gardevex.clean.widget.SpeedReleaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关闭后台应用（Battery Optimisation电池优化）
 */
public class BatteryClosingHelper extends BaseHelper {

    /**
     * Found in initView() during attach(); it is null until then, and every setVisibility() call
     * does nothing while it is null.
     */
    public ViewStub animLayout;
    public LottieAnimationView animView;
    public SpeedReleaseView releaseView;
    /**
     * Own copy filled by setItems(); its size is the total shown in the progress text and reported
     * on completion.
     */
    public ArrayList<String> items;
    public TextView progressText;

    public OnCloseBackgroundListener listener;

    public BatteryClosingHelper(){

    }

    @Override
    public void initData() {
        try {
            initAnimation();
            releaseView.setOnAnimationListener(new SpeedReleaseView.OnAnimationListener() {
                @Override
                public void onComplete() {
                    if (listener != null) {
                        // Reports the count, not the list: with three items set, onCompleted(3) is
                        // called.
                        listener.onCompleted(items.size());
                    }

                    // Goes through this class's setVisibility, so only the stub is hidden;
                    // initialized stays true, and a later VISIBLE shows the same views without
                    // inflating or re-wiring them.
                    setVisibility(View.GONE);
                }

                @Override
                public void onProgress(int number) {
                    progressText.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.release_app),number,items.size()));
                }
            });

            // Shows 0 of the total before any progress callback; with no items set, items.size()
            // throws, the exception is logged and the label keeps its layout text.
            progressText.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.release_app),0,items.size()));
        }catch (Exception e){
            Log.d(logTag,"initData: "+e.getMessage());
        }
    }

    @Override
    public void initOtherView() {
        try {
            animView = (LottieAnimationView) findView(R.id.m_battery_lottie);
            releaseView = (SpeedReleaseView) findView(R.id.m_battery_close_view);
            progressText = (TextView) findView(R.id.m_battery_progress_text);
        }catch (Exception e){
            Log.d(logTag,"BatteryClosingHelper initOtherView: "+e.getMessage());
        }
    }

    @Override
    public void initView() {
        animLayout = (ViewStub) findView(R.id.m_battery_anim_layout);
    }

    @Override
    public void detach() {
        // Guarded because releaseView exists only after the first VISIBLE has inflated the stub.
        if(releaseView!=null){
            releaseView.setIntercept(true);
            releaseView.stopRelease();
        }

        if(items!=null){
            items.clear();
        }

        // Cleared so that a completion arriving after detach finds no listener and reports
        // nothing.
        listener = null;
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
        // Restarts the looping animation whenever the views have been inflated, whether or not
        // startClose() was called.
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
            Log.d(logTag,"BatteryClosingHelper setVisibility: "+e.getMessage());
        }
    }

    /**
     * 初始化动画
     */
    public final void initAnimation(){
        try {
            animView.setImageAssetsFolder("release_images");
            animView.setAnimation("release_anim.json");

            // Software rendering is forced only on API 24 and 25 (N and N_MR1); other levels keep
            // Lottie's default render mode.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
                animView.setRenderMode(RenderMode.SOFTWARE);
            }

            // Loops until stopAnimation(), called from onPause(), cancels it.
            animView.setRepeatCount(LottieDrawable.INFINITE);
        }catch (Exception e){
            Log.d(logTag,"BatteryClosingHelper initAnimation: "+e.getMessage());
        }
    }

    public void setItems(List<String> items) {
        try {
            // A null argument makes addAll throw; the exception is logged and the list is left
            // empty.
            if(this.items==null){
                this.items = new ArrayList<>();
            }else {
                this.items.clear();
            }
            this.items.addAll(items);
        }catch (Exception e){
            Log.d(logTag,"setList: "+e.getMessage());
        }
    }

    public void setListener(OnCloseBackgroundListener listener) {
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
            Log.d(logTag,"BatteryClosingHelper startAnimation: "+e.getMessage());
        }
    }

    /**
     * 开始清理
     */
    public void startClose(){
        // Unlike SpeedReleaseHelper, nothing is released on first show; the release begins only
        // through this call, which needs the views inflated.
        startAnimation();// 开始动画
        showItems();
    }

    /**
     * 显示项
     */
    public final void showItems(){
        // Null until the first VISIBLE, so calling this earlier does nothing.
        if(releaseView!=null){
            releaseView.startRelease(items);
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
            Log.d(logTag,"BatteryClosingHelper stopAnimation: "+e.getMessage());
        }
    }
}
