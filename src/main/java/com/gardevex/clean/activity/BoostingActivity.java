/*
 * Shows a boosting screen for one package named by the "pkg_name" extra: its icon and name, a
 * spinning image, and a counter that runs from 0 to 100 over 3000 ms. While the counter runs, a
 * task on the application executor calls killBackgroundApp for every package AppListUtil reports
 * as running. When the counter reaches 100 the screen launches that package, or only finishes if
 * no name was given. The stopped flag, set on back and on destroy, makes the next counter update
 * cancel the animation instead of launching.
 */
package com.gardevex.clean.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;

import app.clean.util.PackageUtil;
import app.util.AppListUtil;
import app.util.ConfigPaths;

import java.util.List;

public class BoostingActivity extends BaseLanguageActivity {
    public ImageView appIcon;
    public ImageView loadingImage;
    public TextView appNameText;
    public RelativeLayout titleBar;
    public ScaleButton backButton;
    public TextView titleText;
    public TextView progressText;
    /**
     * Built in initAnimation; started in onResume and cancelled in onPause.
     */
    public ObjectAnimator rotateAnimator;
    /**
     * Read on every counter update; once true the counter is cancelled before it can reach 100 and
     * launch.
     */
    public boolean stopped = false;

    /**
     * Defaults to empty; set from the intent extra in initUI and read again by launchNewApp.
     */
    public String packageName = "";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_boosting;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
    }

    @Override
    public String getLogTag() {
        return "BoostingActivity";
    }

    /**
     * The rotation animator is only built here; the counter and the background task start from
     * initUI.
     */
    @Override
    public void initData() {
        // initialize rotation animation of the loading image
        initAnimation();
        // initialize user interface
        initUI();
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_game_boosting_title_bar);
        backButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        appIcon = findViewById(R.id.m_game_boosting_app);
        loadingImage = findViewById(R.id.m_game_boosting_anim);
        appNameText = findViewById(R.id.m_game_boosting_app_name);
        progressText = findViewById(R.id.m_game_boosting_progress);

        backButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(getString(R.string.boosting));
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public View getTitleBarView() {
        return titleBar;
    }

    @Override
    public int getTitleBarHeight() {
        return ConfigPaths.configVersion;
    }

    @Override
    public void initLayout() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        }
    }

    public final void initAnimation() {
        try {
            // Turns the image 0 to 359 degrees every 1000 ms at constant speed, repeating until
            // cancelled.
            rotateAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation", 0F, 359F);
            rotateAnimator.setDuration(1000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        } catch (Exception e) {
            Log.d(tag, "initAnimation: " + e.getMessage());
        }
    }

    public final void initUI() {
        try {
            Intent intent = getIntent();
            if (null != intent) {
                // The extra may be absent, leaving null; both initUI and launchNewApp check for
                // null and empty.
                packageName = intent.getStringExtra("pkg_name");
            }

            // With no package name the icon and name views keep their layout content, but boosting
            // still starts below.
            if (null != packageName && !packageName.isEmpty()) {
                Drawable icon = PackageUtil.getIconFromPkg(BaseApplication.getContext(), packageName);
                if (null != icon) {
                    appIcon.setImageDrawable(icon);
                } else {
                    // Falls back to a generic package image when no icon is returned.
                    appIcon.setImageResource(R.drawable.img_apk);
                }
                String appName = PackageUtil.getAppNameFromPkg(BaseApplication.getContext(), packageName);
                appNameText.setText(appName);
            }

            startBoosting();
        } catch (Exception e) {
            Log.d(tag, "initUI: " + e.getMessage());
        }
    }

    public final void startBoosting() {
        try {
            // Counts 0 to 100 linearly over 3000 ms, so the value is about 50 at 1500 ms.
            ValueAnimator animator = ObjectAnimator.ofInt(0, 100);
            animator.setDuration(3000);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (null == animation) {
                        return;
                    }
                    // Back or destroy set stopped; the first update after that cancels the counter
                    // and returns without launching.
                    if (stopped) {
                        animation.cancel();
                        return;
                    }
                    // ofInt produces Integer values, so the cast unboxes the current step.
                    int percent = (int) animation.getAnimatedValue();
                    progressText.setText("" + percent);
                    // 100 is the final value; the animator is cancelled first, then the target app
                    // is launched.
                    if (percent == 100) {
                        animation.cancel();
                        launchNewApp();
                    }
                }
            });
            animator.start();
            // The loop runs on the application executor, not the main thread, and does not wait
            // for the counter; any exception stops the loop and is only logged.
            MyApplication.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<String> packageNames = AppListUtil.getRunningAppPackages();
                        if (null != packageNames && packageNames.size() > 0) {
                            for (int i = 0; i < packageNames.size(); i++) {
                                AppListUtil.killBackgroundApp(packageNames.get(i));
                            }
                        }
                    } catch (Exception e) {
                        Log.d(tag, "startBoosting run: " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.d(tag, "startBoosting: " + e.getMessage());
        }
    }

    public final void startRotateAnimation() {
        try {
            // The isRunning check keeps a repeated resume from restarting the rotation from 0
            // while it is already spinning.
            if (null != rotateAnimator && !rotateAnimator.isRunning()) {
                rotateAnimator.start();
            }
        } catch (Exception e) {
            Log.d(tag, "startRotateAnimation: " + e.getMessage());
        }
    }

    public final void stopRotateAnimation() {
        try {
            if (null != rotateAnimator) {
                rotateAnimator.cancel();
            }
        } catch (Exception e) {
            Log.d(tag, "startRotateAnimation: " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed so a counter update arriving while the screen closes does
        // not launch the app.
        stopped = true;
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        stopRotateAnimation();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startRotateAnimation();
    }

    @Override
    public void onDestroy() {
        // Also set on destroy, covering exits that do not go through back.
        stopped = true;
        super.onDestroy();
    }

    @Override
    public boolean needsTitleBarPadding() {
        return true;
    }

    @Override
    public boolean isNavigationBarColored() {
        return true;
    }

    public final void launchNewApp() {
        try {
            // With a name, the launch intent for that package is fetched and started; with none
            // the screen only finishes.
            if (null != packageName && !packageName.isEmpty() && !packageName.equals("")) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(intent);
            } else {
                finish();
            }
        } catch (Exception e) {
            Log.d(tag, "launchNewApp: " + e.getMessage());
        } finally {
            // The finally block finishes the screen on every path: after a launch, after an empty
            // name and after a logged exception.
            finish();
        }
    }
}
