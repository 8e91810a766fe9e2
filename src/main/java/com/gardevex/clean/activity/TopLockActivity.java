/*
 * Full-screen unlock gate. It builds both a pattern view and a numeric password view, shows the
 * one that matches the stored password mode, and finishes once either one reports success,
 * clearing the unlocking flag first. Back never returns to the previous screen; it opens the home
 * screen and finishes this activity. A banner is loaded into the bottom frame, and the activity
 * forwards its pause, resume and destroy events to the banner helper.
 */
package com.gardevex.clean.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.interfaces.IUnlockListener;

import app.clean.helper.BannerAdHelper;
import app.clean.helper.LockPasswordHelper;
import app.clean.helper.PatternLockView;
import app.util.AppPrefs;
import app.util.ConfigPaths;

public class TopLockActivity extends BaseLanguageActivity {

    /* title bar 根视图 */
    public RelativeLayout titleBar;
    /* 返回 */
    public ScaleButton leftButton;
    /* 标题文字 */
    public TextView titleText;
    /* L9键盘 */
    public PatternLockView patternLockView;
    /* 数字 */
    public LockPasswordHelper numberLockView;
    /* 广告栏 */
    public FrameLayout bannerFrame;
    /* banner */
    public BannerAdHelper bannerAdManager;

    @Override
    public View getTitleBarView() {
        return titleBar;
    }

    @Override
    public int getTitleBarHeight() {
        return ConfigPaths.configVersion;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_top_lock;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
    }

    @Override
    public String getLogTag() {
        return TopLockActivity.class.getSimpleName();
    }

    @Override
    public boolean needsTitleBarPadding() {
        return true;
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public boolean isNavigationBarColored() {
        return true;
    }

    @Override
    public void initData() {
        try {
            // Both views are always attached and given the same success handling, so only
            // visibility decides which one the user sees.
            patternLockView = new PatternLockView();
            patternLockView.attach(this);
            patternLockView.setUnlockListener(new IUnlockListener() {
                @Override
                public void unLockSuccess(boolean isSet) {
                    // The unlocking flag is cleared before finish in both success paths, and in
                    // goHome as well.
                    AppPrefs.setUnlocking(false);
                    finish();
                }
            });
            numberLockView = new LockPasswordHelper();
            numberLockView.attach(this);
            numberLockView.setUnlockListener(new IUnlockListener() {
                @Override
                public void unLockSuccess(boolean isSet) {
                    AppPrefs.setUnlocking(false);
                    finish();
                }
            });
            // Any mode other than "pattern", including an unknown value, shows the numeric view. A
            // null mode would throw here and be caught below, which would also skip the banner
            // load.
            if (AppPrefs.getPasswordMode().equals("pattern")) {
                patternLockView.setVisibility(View.VISIBLE);
                numberLockView.setVisibility(View.GONE);
            } else {
                patternLockView.setVisibility(View.GONE);
                numberLockView.setVisibility(View.VISIBLE);
            }
            bannerAdManager = new BannerAdHelper();
            // The banner helper gets the banner_01 string resource and bannerFrame, which
            // initViews must already have looked up.
            bannerAdManager.loadBanner(
                    BaseApplication.getContext().getResources().getString(R.string.banner_01),
                    bannerFrame, this
            );
        } catch (Exception e) {
            Log.d(tag, "initData: " + e.getMessage());
        }
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_top_lock_title_bar);
        leftButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        bannerFrame = findViewById(R.id.m_top_lock_frame);

        leftButton.setSrcBitmap(R.drawable.icon_back);
        // The back arrow is given an icon but kept invisible, so besides unlocking, the system
        // back key (goHome) is the only way out.
        leftButton.setVisibility(View.INVISIBLE);
        titleText.setText(BaseApplication.getContext().getResources().getString(R.string.unlock));
    }


    public void goHome(Activity activity) {
        try {
            // The home launcher is started first, so finishing this activity lands on the home
            // screen rather than on whatever was behind the lock.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            activity.startActivity(intent);
            AppPrefs.setUnlocking(false);
            activity.finish();
        } catch (Exception e) {
            Log.d(tag, "goHome: " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // The default back behavior is replaced entirely; super is never called.
        goHome(this);
    }

    @Override
    public void onDestroy() {
        if (bannerAdManager != null) {
            bannerAdManager.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner helper follows the activity lifecycle, and each forward is skipped if
        // initData failed before creating it.
        if (bannerAdManager != null) {
            bannerAdManager.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdManager != null) {
            bannerAdManager.onResume();
        }
    }
}
