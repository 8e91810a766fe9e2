/*
 * Splash screen that fades in the app name for splashDurationMillis (2000 ms) and then navigates
 * to MainActivity. initData resets two stored preferences, starts database setup on the
 * application executor in parallel with the animation, and wires the animation's end to the
 * navigation. If setup throws, the handler schedules the same navigation after the same delay
 * instead. Back is ignored, and onDestroy cancels the animation.
 */
package com.gardevex.clean.activity;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppPrefs;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.db.DatabaseHelper;

public class SplashActivity extends BaseLanguageActivity {
    public TextView appNameView;
    public ImageView logoView;

    public int splashDurationMillis;

    public Animation splashAnimation;

    public SplashActivity() {
        splashDurationMillis = 2000;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_splash;
    }

    @Override
    public String getLogTag() {
        return "SplashActivity";
    }

    @Override
    public void initData() {
        try {
            // These two stored values are reset on every launch of this screen, before anything
            // else runs.
            AppPrefs.setRequest(false);
            AppPrefs.setShowAdsCount(null);

            // Database setup runs on the executor and is not awaited, so navigation can happen
            // before it completes.
            MyApplication.getInstance()
                    .getExecutor()
                    .execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    DatabaseHelper.getInstance().initDatabase(BaseApplication.getContext());
                                }
                            });

            splashAnimation = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.splash_alpha);
            appNameView.setAnimation(splashAnimation);
            splashAnimation.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        // onAnimationEnd is the normal route out; if navigateTo throws, the error
                        // is only logged and the splash stays open.
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                navigateTo(MainActivity.class, true, false);

                            } catch (Exception e) {
                                Log.d(tag, "onAnimationEnd: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

            // The duration set here overrides whatever the animation resource declares, since it
            // is applied after loading.
            splashAnimation.setDuration(splashDurationMillis);
            splashAnimation.start();
        } catch (Exception e) {
            Log.d(tag, "initData: " + e.getMessage());
            // Fallback when any step above throws: with a handler present, the move to
            // MainActivity happens after the same 2000 ms.
            if(handler != null) {
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                navigateTo(MainActivity.class, true, false);

                            }
                        },
                        splashDurationMillis);
            }
        }
    }

    @Override
    public void initViews() {
        this.logoView = findViewById(R.id.m_splash_icon);
        this.appNameView = findViewById(R.id.m_splash_name);
    }

    @Override
    public boolean needsTitleBarPadding() {
        return true;
    }

    @Override
    public boolean isFullScreenOnResume() {
        return true;
    }

    /**
     * Back is swallowed so the splash cannot be left before navigation.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        try {
            if(splashAnimation != null) {
                splashAnimation.cancel();
            }
            // Requests a garbage collection. Exceptions from cancel or gc are logged, and
            // super.onDestroy() still runs.
            System.gc();
        } catch (Exception e) {
            Log.d(tag, "onDestroy: "+e.getMessage());
        }
        super.onDestroy();
    }
}
