/*
 * Shows the language choices through LanguageAdapter and applies one only after the user confirms
 * a restart. The right title button compares the adapter's selected tag with the current language.
 * The same tag just closes the screen; a different one adds RestartAppDialog with that tag as its
 * fragment tag. The dialog's confirm callback then saves the tag, applies it to the application,
 * sets RESULT_OK, restarts the app and finishes, in that order.
 */
package com.gardevex.clean.activity;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.dialog.RestartAppDialog;

import app.ui.adapter.LanguageAdapter;
import app.util.AppPrefs;
import app.util.ConfigPaths;
import app.util.LocaleHelper;

/**
 * Language list opened from the home drawer (request 10002). The title bar's right button confirms
 * the choice: a new language is saved once the restart dialog is confirmed, then the app restarts
 * and this screen closes, so MainActivity is recreated in that language.
 */
public class LanguageActivity extends BaseLanguageActivity {

    public RelativeLayout titleBar;
    public ScaleButton leftButton;
    public TextView titleText;
    public ScaleButton rightButton;
    public RecyclerView languageList;

    public LanguageAdapter languageAdapter;
    public RestartAppDialog restartDialog;

    @Override
    public String getLogTag() {
        return "LanguageActivity";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_language;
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
    public boolean isStatusBarTransparent() {
        return true;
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
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_language_title_bar);
        leftButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        rightButton = findViewById(R.id.m_title_right_btn);
        languageList = findViewById(R.id.m_language_rv);

        leftButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(getString(R.string.home_language));
    }

    @Override
    public void initData() {
        languageAdapter = new LanguageAdapter(this);
        languageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        languageList.setAdapter(languageAdapter);

        // One dialog instance is kept for the life of the screen and is added again each time it
        // has to be shown.
        restartDialog = new RestartAppDialog();
        // The dialog is added with the chosen language tag as its fragment tag and hands it back.
        restartDialog.setClickListener(new RestartAppDialog.OnDialogClickListener() {
            @Override
            public void onClickSure(String tag) {
                // The tag is saved and applied to the application before restartApp runs, so both
                // are in place by the time the restart happens.
                AppPrefs.setLanguage(tag);
                LocaleHelper.changeAppLanguage(MyApplication.getInstance(), tag);
                // RESULT_OK is set before finish, so the screen that started this one for a result
                // receives it.
                setResult(RESULT_OK);
                MyApplication.getInstance().restartApp();
                finish();
            }
        });
    }

    @Override
    public void initLayout() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            onBackPressed();
        } else if (v == rightButton) {
            String selectedTag = languageAdapter.getSelectedTag();
            // Keeping the current language needs no restart.
            if (selectedTag.equals(LocaleHelper.getCurrentLanguage())) {
                finish();
                return;
            }
            try {
                // Nothing happens while the dialog is already showing, so repeated taps do not
                // stack copies.
                if (!restartDialog.isShow()) {
                    // A copy that is still attached but no longer shown is removed first, because
                    // adding a fragment that is already added throws IllegalStateException.
                    if (restartDialog.isAdded()) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.remove(restartDialog);
                        transaction.commit();
                    }
                    // Removal and the new add are two separate commits; the fragment manager runs
                    // them in the order they were committed.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(restartDialog, selectedTag);
                    transaction.commit();
                }
            } catch (Exception e) {
                Log.d(tag, "showRestartDialog: " + e.getMessage());
            }
        }
    }
}
