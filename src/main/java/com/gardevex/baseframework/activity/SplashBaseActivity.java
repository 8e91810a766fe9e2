/*
 * Splash screen that fades a chosen ImageView from transparent to opaque over three seconds and
 * then calls onSplashFinished. Subclasses name the image view through getSplashImageResId.
 */
package com.gardevex.baseframework.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.widget.ImageView;

public abstract class SplashBaseActivity extends BaseActivity {
    public ImageView splashImage;

    @Override
    public String getLogTag() {
        return "SplashActivity";
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public void initViews() {
        // With the default id of 0, no view is looked up, no animation runs and onSplashFinished
        // is never called.
        if (getSplashImageResId() == 0) return;
        splashImage = findViewById(getSplashImageResId());
        startSplashAnimation();
    }

    public void onSplashFinished() {}

    public int getSplashImageResId() { return 0; }

    public final void startSplashAnimation() {
        if (splashImage == null) return;
        ObjectAnimator alpha = ObjectAnimator.ofFloat(splashImage, "alpha", 0.0f, 1.0f);
        alpha.setDuration(3000L);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Also reached after a cancel, since Android calls onAnimationEnd after
                // onAnimationCancel.
                onSplashFinished();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        alpha.start();
    }
}
