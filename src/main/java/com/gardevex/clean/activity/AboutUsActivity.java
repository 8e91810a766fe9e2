/*
 * Shows the app's About screen: a title bar with a back button, and the installed version name.
 * The overrides give BaseLanguageActivity the layout, the title bar view and the system bar
 * settings. initViews binds the views and wires the back button, and initData fills in the
 * version.
 */
package com.gardevex.clean.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;

import app.util.ConfigPaths;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseLanguageActivity {

    public RelativeLayout titleBar;
    public ScaleButton backButton;
    public TextView titleText;

    public TextView versionText;

    @Override
    public int getTitleBarHeight() {
        return ConfigPaths.configVersion;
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
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
    }

    @Override
    public boolean isFullScreenOnResume() {
        return false;
    }

    @Override
    public boolean needsTitleBarPadding() {
        return true;
    }

    @Override
    public boolean isNavigationBarColored() {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_about;
    }

    /**
     * Reads the versionName of this app's own package, and versionText must already be bound by
     * initViews. If the package lookup fails, the text is left as the layout set it.
     */
    @Override
    public void initData() {
        //初始化版本
        PackageManager pckMan = this.getPackageManager();
        try {
            PackageInfo packageInfo = pckMan.getPackageInfo(this.getPackageName(), 0);
            versionText.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_about_title_bar);
        backButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        versionText = findViewById(R.id.m_about_version_text);
        backButton.setOnClickListener(this);
        backButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(getString(R.string.about_us));
    }

    @Override
    public void onClick(View view) {
        // The comparison is by reference, since the activity itself is the back button's listener.
        if(backButton == view){
            onBackPressed();
        }
    }


}
