/*
 * Runs the background-app closing screen: a looping Lottie animation plays while a
 * SpeedReleaseView works through a stored list of app names. The view's progress callbacks update
 * a counter text built from a string resource, the current count and the list size. On completion,
 * the listener gets the list size and the layout is hidden. setAppList has to run before initData,
 * which reads the list size, and before startClose, which hands the list to the view. The layout
 * sits in a ViewStub inflated on first show.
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

public class CpuClosingHelper extends BaseHelper {
    private ViewStub animLayout;
    private LottieAnimationView cpuAnimView;
    private SpeedReleaseView releaseView;
    private TextView progressText;

    private OnCloseBackgroundListener closeListener;

    /**
     * Owned by this helper: setAppList refills it, and detach empties it without dropping the
     * instance.
     */
    private ArrayList<String> appList;

    /**
     * Same asset folder, animation file, software-rendering rule for API 24 and 25, and endless
     * looping as the cleaning screen.
     */
    private void initAnimation() {
        try {
            cpuAnimView.setImageAssetsFolder("release_images");
            cpuAnimView.setAnimation("release_anim.json");
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                cpuAnimView.setRenderMode(RenderMode.SOFTWARE);
            }

            cpuAnimView.setRepeatCount(LottieDrawable.INFINITE);
        } catch (Exception e) {
            Log.d(logTag, "CpuClosingHelper initAnimation: " + e.getMessage());
        }
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later changes to that list do
     * not reach here. A null argument makes addAll throw; that is caught and logged and leaves
     * appList empty, whether it was just created or just cleared.
     */
    public void setAppList(List<String> list) {
        try {
            if (appList == null) {
                appList = new ArrayList<>();
            } else {
                appList.clear();
            }

            appList.addAll(list);
        } catch (Exception e) {
            Log.d(logTag, "setList: " + e.getMessage());
        }
    }

    public void setCloseListener(OnCloseBackgroundListener closeListener) {
        this.closeListener = closeListener;
    }

    private void startAnimation() {
        try {
            if (cpuAnimView != null) {
                cpuAnimView.playAnimation();
            }
        } catch (Exception e) {
            Log.d(logTag, "CpuClosingHelper startAnimation: " + e.getMessage());
        }
    }

    /**
     * Both steps tolerate missing views; if setAppList never ran, startRelease receives null.
     */
    public void startClose() {
        startAnimation();
        showApps();
    }

    private void showApps() {
        if (releaseView != null) {
            releaseView.startRelease(appList);
        }
    }

    private void stopAnimation() {
        try {
            if (cpuAnimView != null) {
                cpuAnimView.cancelAnimation();
            }
        } catch (Exception e) {
            Log.d(logTag, "CpuClosingHelper stopAnimation: " + e.getMessage());
        }
    }

    @Override
    public void initData() {
        try {
            initAnimation();

            // The callbacks read appList when they fire, so they see whatever the list holds at
            // that moment; after detach that is an empty list.
            releaseView.setOnAnimationListener(new SpeedReleaseView.OnAnimationListener() {
                @Override
                public void onComplete() {
                    if (closeListener != null) {
                        closeListener.onCompleted(appList.size());
                    }

                    // Hides the screen through this class's own setVisibility, which forwards GONE
                    // to the inflated layout.
                    setVisibility(View.GONE);
                }

                @Override
                public void onProgress(int absoluteNum) {
                    // Example: with 5 apps in the list, onProgress(3) formats the resource string
                    // with 3 and 5.
                    progressText.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.close_app_format), absoluteNum, appList.size()));
                }
            });

            // If appList is still null, size() throws here; the exception is caught and logged,
            // the listener above stays registered, but the initial text is never set.
            progressText.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.close_app_format), 0, appList.size()));
        } catch (Exception e) {
            Log.d(logTag, "initData: " + e.getMessage());
        }
    }

    @Override
    public void initOtherView() {
        try {
            cpuAnimView = (LottieAnimationView) findView(R.id.m_cpu_lottie);
            releaseView = (SpeedReleaseView) findView(R.id.m_cpu_close_view);
            progressText = (TextView) findView(R.id.m_cpu_progress_text);
        } catch (Exception e) {
            Log.d(logTag, "CpuClosingHelper initOtherView: " + e.getMessage());
        }
    }

    @Override
    public void initView() {
        animLayout = (ViewStub) findView(R.id.m_cpu_anim_layout);
    }

    @Override
    public void detach() {
        // Stops the release view's run before the list is emptied and the base class detaches.
        if (releaseView != null) {
            releaseView.stopRelease();
        }

        if (appList != null) {
            appList.clear();
        }

        super.detach();
    }

    @Override
    public void onPause() {
        // Only the Lottie loop stops; the release view's run is not paused.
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
            if (animLayout != null) {
                // A ViewStub can be inflated only once, so the inherited initialized flag gates
                // inflation, and the base setVisibility runs only on that first show.
                if (visibility == View.VISIBLE && !initialized) {
                    animLayout.inflate();
                    super.setVisibility(visibility);
                }

                animLayout.setVisibility(visibility);
            }
        } catch (Exception e) {
            Log.d(logTag, "CpuClosingHelper setVisibility: " + e.getMessage());
        }
    }
}
