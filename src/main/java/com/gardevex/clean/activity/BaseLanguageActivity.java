package com.gardevex.clean.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.gardevex.baseframework.activity.BaseActivity;

import app.util.LocaleHelper;

/**
 * Wraps the base context in the saved language so that every subclass picks up its resources in
 * that locale.
 */
public abstract class BaseLanguageActivity extends BaseActivity {

    @Override
    public void attachBaseContext(Context base) {
        // If wrapping fails, the unwrapped base context is attached, so the activity still starts,
        // without the saved language.
        try {
            super.attachBaseContext(LocaleHelper.wrapContextWithLocale(base, LocaleHelper.getCurrentLanguage()));
        } catch (Exception e) {
            Log.d(tag, "attachBaseContext: " + e.getMessage());
            super.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
