/*
 * Base screen that runs a fixed setup sequence in onCreate and lets subclasses steer it by
 * overriding small hook methods for the layout, status bar, title bar and navigation bar. Window
 * flags are applied first. Then the content view is set, the message handler and log tag are
 * created, and the subclass hooks initViews, initData and initLayout run before system bar sizing.
 * Messages posted to handler reach handleActivityMessage only while the activity is still
 * reachable, and onDestroy drops any that are still queued.
 */
package com.gardevex.baseframework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import base.frame.core.util.DensityUtils;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public ActivityHandler handler;
    public String tag;

    public abstract int getLayoutRes();

    public abstract void initViews();

    public void initData() {
    }

    public void initLayout() {
    }

    /**
     * Starts clazz from this activity. When useFade is false the transition animation is switched
     * off right after startActivity; otherwise the default transition stays. When
     * finishAfterNavigation is true, this screen is removed from the back stack.
     */
    public void navigateTo(Class<?> clazz, boolean finishAfterNavigation, boolean useFade) {
        Intent intent = new Intent(BaseActivity.this, clazz);
        startActivity(intent);

        if (!useFade) {
            overridePendingTransition(0, 0);
        }

        if (finishAfterNavigation) {
            finish();
        }
    }

    public String getLogTag() {
        return "CF";
    }

    public int getStatusBarColor() {
        return Color.WHITE;
    }

    public int getTitleBarHeight() {
        return 0;
    }

    public View getTitleBarView() {
        return null;
    }

    public void handleActivityMessage(Message message) {
    }

    public boolean isFullScreenOnResume() {
        return false;
    }

    public boolean isNavigationBarColored() {
        return false;
    }

    public boolean isStatusBarColorEnabled() {
        return false;
    }

    public boolean isStatusBarTransparent() {
        return false;
    }

    public boolean needsTitleBarPadding() {
        return false;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Window features and flags are set here, before setContentView, because the no-title
        // feature request has to come before content is added.
        if (this.isStatusBarTransparent()) {
            makeStatusBarTransparent(this);
        }

        // Color mode reuses the transparent setup, then pads the content and paints the status bar
        // area.
        if (this.isStatusBarColorEnabled()) {
            makeStatusBarTransparent(this);
            applyStatusBarColor(getStatusBarColor());
        }

        setContentView(this.getLayoutRes());
        // handler and tag exist before initViews so subclass setup code can already use them.
        this.handler = new ActivityHandler(this);
        this.tag = this.getLogTag();

        this.initViews();
        this.initData();
        // Listeners are set once initData has made the adapters they attach to.
        this.initLayout();
        // Runs last because it reads the title bar view that subclasses look up in initViews.
        adjustSystemBarLayout();
    }

    @Override
    public void onDestroy() {
        if (this.handler != null) {
            // A null token removes every pending callback and message, so nothing queued runs
            // after the activity is gone.
            this.handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // setFullScreenFlags(true, false) keeps the status bar and hides the navigation bar; it is
        // applied on every resume rather than once.
        if (this.isFullScreenOnResume()) {
            this.setFullScreenFlags(true, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stretches the title bar to cover the status bar plus its own height. With a 60 px status bar
     * and a title height that DensityUtils turns into 168 px, the bar is set to 228 px. Nothing
     * happens when padding is off or getTitleBarView returns null.
     */
    public void adjustSystemBarLayout() {
        if (needsTitleBarPadding()) {
            View titleBarView = getTitleBarView();
            if (titleBarView != null) {
                ViewGroup.LayoutParams layoutParams = titleBarView.getLayoutParams();
                int statusHeight = getStatusBarHeight(this);
                int titleHeight = DensityUtils.dpToPx(this, getTitleBarHeight());
                layoutParams.height = (statusHeight + titleHeight);
                titleBarView.setLayoutParams(layoutParams);
            }
        }

        if (isNavigationBarColored()) {
            setNavigationBarColor(this);
        }
    }

    /**
     * Pushes the content view down by the status bar height, then colors the status bar. On
     * Lollipop and later it does this directly; on older versions it adds a colored View as tall
     * as the status bar to the decor view.
     */
    public void applyStatusBarColor(int color) {
        getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, getStatusBarHeight(this), 0, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        } else {
            ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
            View view = new View(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
            view.setBackgroundColor(color);
            viewGroup.addView(view, layoutParams);
        }
    }

    public int getNavigationBarColorRes() {
        return -1;
    }

    public int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels; returns 0 when the resource is
     * not found.
     */
    public static int getStatusBarHeight(Context context) {
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
    }

    /**
     * Below KitKat only the no-title request applies. On Lollipop and later, content is laid out
     * behind the system bars with getSystemUiFlags merged in, and the window draws the bars in
     * transparent color; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the color calls to take
     * effect. KitKat uses the translucent flags instead.
     */
    public final void makeStatusBarTransparent(AppCompatActivity appCompatActivity) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = appCompatActivity.getWindow();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.getDecorView().setSystemUiVisibility(this.getSystemUiFlags() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } else {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Builds the system UI flags: layout fullscreen always, immersive sticky from KitKat on, and a
     * hide flag for each bar whose show argument is false. Subclass flags are or-ed in last.
     */
    public void setFullScreenFlags(boolean showStatusBar, boolean showNavigationBar) {
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        if (!showStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (!showNavigationBar) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        getWindow().getDecorView().setSystemUiVisibility(flags | this.getSystemUiFlags());
    }

    /**
     * Has an effect only on Lollipop and later; the color comes from the resource id returned by
     * getNavigationBarColorRes.
     */
    public void setNavigationBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(activity.getResources().getColor(getNavigationBarColorRes()));
        }
    }

    /**
     * Holds the activity weakly so queued messages don't keep it in memory; messages that arrive
     * after it has been collected are dropped.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<BaseActivity> activityRef;

        public ActivityHandler(BaseActivity baseActivity) {
            this.activityRef = new WeakReference<>(baseActivity);
        }

        @Override
        public void handleMessage(Message message) {
            BaseActivity baseActivity = this.activityRef.get();

            if (baseActivity != null) {
                baseActivity.handleActivityMessage(message);
            }
        }
    }
}
