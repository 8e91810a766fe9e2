/*
 * A privacy policy screen built on PrivacyBaseActivity that applies the app's current language to
 * its context and supplies its own progress bar drawable, title bar background and back icon.
 */
package com.gardevex.clean.activity;

import android.content.Context;
import android.os.Bundle;

import com.gardevex.baseframework.activity.PrivacyBaseActivity;
import com.gardevex.clean.R;

import app.util.LocaleHelper;

/**
 * 描述: 隐私政策
 */
public class PrivacyPolicyActivity extends PrivacyBaseActivity {

    @Override
    public void attachBaseContext(Context context) {
        // This runs before onCreate, so every resource loads in the chosen language.
        super.attachBaseContext(LocaleHelper.wrapContextWithLocale(context, LocaleHelper.getCurrentLanguage()));
    }

    @Override
    public int getProgressDrawableRes() {
        return R.drawable.privacy_policy_progressbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarBackground(R.drawable.title_bg);
        setBackIcon(R.drawable.icon_back);
    }
}
