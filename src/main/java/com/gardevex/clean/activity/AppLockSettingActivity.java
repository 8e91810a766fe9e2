/*
 * Lets the user choose between a pattern and a digital lock, storing the choice in AppPrefs as
 * "pattern" or "digital", and opens the screens for editing the security question and changing the
 * password. Choosing a mode whose stored password is empty also sets the first-enter flag in
 * AppPrefs. initData registers the radio listener before it restores the saved mode, so restoring
 * the checked button also runs the listener and rewrites the same mode.
 */
package com.gardevex.clean.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;

import app.util.AppPrefs;
import app.util.ConfigPaths;

public class AppLockSettingActivity extends BaseLanguageActivity {

    public RelativeLayout titleBar;
    public ScaleButton leftButton;
    public TextView titleText;
    public RadioGroup lockTypeGroup;
    public RadioButton graphicsRadio, digitalRadio;
    public RelativeLayout modifyQuestionItem, changePasswordItem;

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
        return R.layout.activity_lock_setting;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
    }

    @Override
    public String getLogTag() {
        return "AppLockSettingActivity";
    }

    /**
     * Relies on initViews having assigned every view used here; a null view throws, the exception
     * is caught, and the rest of the setup is skipped.
     */
    @Override
    public void initData() {
        try {
            leftButton.setOnClickListener(this);
            modifyQuestionItem.setOnClickListener(this);
            changePasswordItem.setOnClickListener(this);
            lockTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Only the two radio IDs are handled; any other checked ID leaves the
                    // preferences untouched.
                    switch (checkedId) {
                        case R.id.m_lock_setting_graphics_rb:
                            AppPrefs.setPasswordMode("pattern");
                            // When no pattern password is stored yet, the first-enter flag is set,
                            // marking that a new password still has to be set up.
                            if (AppPrefs.getPatternPassword().equals("")) {
                                AppPrefs.setFirstEnterAppLock(true);
                            }
                            break;
                        case R.id.m_lock_setting_digital_rb:
                            AppPrefs.setPasswordMode("digital");
                            if (AppPrefs.getDigitalPassword().equals("")) {
                                AppPrefs.setFirstEnterAppLock(true);
                            }
                            break;
                    }
                }
            });
            // When the saved mode is neither value, no radio button is checked, and the listener
            // does not fire at this point.
            if (AppPrefs.getPasswordMode().equals("pattern"))
                graphicsRadio.setChecked(true);
            else if (AppPrefs.getPasswordMode().equals("digital"))
                digitalRadio.setChecked(true);
        } catch (Exception e) {
            Log.d(tag, "initData: " + e.getMessage());
        }
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_lock_setting_title_bar);
        leftButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        lockTypeGroup = findViewById(R.id.m_lock_setting_rg);
        graphicsRadio = findViewById(R.id.m_lock_setting_graphics_rb);
        digitalRadio = findViewById(R.id.m_lock_setting_digital_rb);
        modifyQuestionItem = findViewById(R.id.m_lock_setting_modify_question);
        changePasswordItem = findViewById(R.id.m_lock_change_password);
        leftButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(BaseApplication.getContext().getResources().getString(R.string.app_lock_setting));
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
    public void onClick(View view) {
        try {
            if (view == leftButton)
                onBackPressed();
            else if (view == modifyQuestionItem) {
                Intent intent = new Intent(this, SecurityQuestionActivity.class);
                // The receiving activity reads this extra, so the key and value have to match what
                // SecurityQuestionActivity expects.
                intent.putExtra("Question_Type", 1);
                startActivity(intent);
            } else if (view == changePasswordItem) {
                Intent intent = new Intent(this, UnLockActivity.class);
                // The key and value have to match what UnLockActivity reads to choose its mode.
                intent.putExtra("Unlock_Type", 101);
                startActivity(intent);
            }
        } catch (Exception e) {
            // A failure to start either screen is logged, and the settings screen stays open.
            Log.d(tag, "onClick: " + e.getMessage());
        }
    }
}
