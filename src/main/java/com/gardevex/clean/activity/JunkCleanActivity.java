/*
 * Hosts the junk cleaning screen, whose scanning and cleaning are run by a JunkCleanPresenter that
 * initViews creates and that receives the activity's resume, pause and destroy events. Leaving
 * before the presenter has set cleanedFlag asks for confirmation through a BreakOffDialog, which
 * cancels the scan and finishes on confirm. Every back press also stores a stay record on the
 * application executor that counts one back from the clean page.
 */
package com.gardevex.clean.activity;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.db.ActivityLengthOfStay;
import com.gardevex.clean.db.TimeStayDbHelper;
import com.gardevex.clean.dialog.BreakOffDialog;

import app.clean.junk.JunkCleanPresenter;
import app.util.AppPrefs;
import app.util.ConfigPaths;
import app.util.EventTracker;

public class JunkCleanActivity extends BaseStayTimeActivity {

    public JunkCleanPresenter cleaner;

    public ScaleButton backButton;
    public TextView titleText;
    public RelativeLayout titleBar;
    public BreakOffDialog breakOffDialog;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_junk_clean;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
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
    public void initViews() {
        titleBar = findViewById(R.id.m_junk_title_bar);
        backButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);

        backButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(getString(R.string.clean_up));
        backButton.setOnClickListener(this);

        // The presenter is built with this activity and must exist before onResume, which calls it
        // without a null check.
        cleaner = new JunkCleanPresenter(this);
        cleaner.initView();

        AppPrefs.setFirstScan(false);

        breakOffDialog = new BreakOffDialog();
        breakOffDialog.setOnDialogClickListener(new BreakOffDialog.OnDialogClickListener() {
            @Override
            public void onClickSure() {
                // Confirming stops the scan before finishing; cancelling closes the dialog and
                // leaves the scan as it was.
                cleaner.cancelScan();
                finish();
            }

            @Override
            public void onClickCancel() {

            }
        });

        saveVisitRecord();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            try {
                EventTracker.getInstance().trackEvent(R.string.junk_back_button);
                onBackPressed();
            } catch (Exception e) {
                Log.d(tag, "ImageCleanActivity onClick: " + e.getMessage());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is resumed after the activity's own onResume and, in onPause, paused
        // before the activity.
        cleaner.onResume();
    }

    @Override
    public void onPause() {
        cleaner.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cleanup runs inside try, so super.onDestroy is still reached if cancelling or releasing
        // throws.
        try {
            cleaner.cancelScan();
            cleaner.release();
            if (breakOffDialog != null) {
                breakOffDialog.onRemoveListener();
            }
            System.gc();
        } catch (Exception e) {
            Log.d(tag, "onDestroy: " + e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The stay record is saved on every back press, including one that only opens the exit
        // dialog.
        saveStayRecord();
        // Until cleaning has finished, back asks for confirmation instead of closing the screen.
        if (!cleaner.cleanedFlag) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    public final void showExitDialog() {
        try {
            if (breakOffDialog != null && !breakOffDialog.isShow()) {
                // A dialog that is attached but not showing is removed in its own transaction
                // before show adds it again under the same tag.
                if (breakOffDialog.isAdded()) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.remove(breakOffDialog);
                    ft.commit();
                }
                breakOffDialog.show(getSupportFragmentManager(), "BreakOffDialog");
            }
        } catch (Exception e) {
            Log.d(tag, "ImageCleanActivity showExitDialog: " + e.getMessage());
        }
    }

    @Override
    public String getStayPageKey() {
        return "Clean";
    }

    public void saveStayRecord() {
        // Writes a record on the executor in which every time and count is zero except
        // clean_back_count, which is 1. The database is initialised on each call, then an existing
        // record is updated or, if none exists, one is inserted.
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TimeStayDbHelper.getInstance().initDatabase(BaseApplication.getContext());
                    ActivityLengthOfStay lengthOfStay = new ActivityLengthOfStay();
                    lengthOfStay.setHome_time(0L);
                    lengthOfStay.setSpeed_time(0L);
                    lengthOfStay.setSecurity_time(0L);
                    lengthOfStay.setClean_time(0L);
                    lengthOfStay.setCpu_cool_time(0L);
                    lengthOfStay.setBattery_time(0L);
                    lengthOfStay.setMore_time(0L);
                    lengthOfStay.setHome_count(0);
                    lengthOfStay.setSpeed_count(0);
                    lengthOfStay.setSecurity_count(0);
                    lengthOfStay.setClean_count(0);
                    lengthOfStay.setCpu_cool_count(0);
                    lengthOfStay.setBattery_count(0);
                    lengthOfStay.setMore_count(0);
                    lengthOfStay.setClean_completed_count(0);
                    lengthOfStay.setClean_back_count(1);
                    if (TimeStayDbHelper.getInstance().queryRecordExist()) {
                        TimeStayDbHelper.getInstance().update(lengthOfStay);
                    } else {
                        TimeStayDbHelper.getInstance().insert(lengthOfStay);
                    }
                } catch (Exception e) {
                    Log.d(tag, "run: " + e.getMessage());
                }
            }
        });
    }
}
