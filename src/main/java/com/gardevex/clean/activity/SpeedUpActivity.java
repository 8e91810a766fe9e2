/*
 * Speed-up screen that chains several helper views. A scan runs first; when it ends,
 * ScanEndRunnable shows either the running-app view or the result panel with an interstitial. From
 * the running-app view, onDelete hands the chosen packages to the release helper. When the release
 * completes, it shows the result panel, stores the time and shows the interstitial.
 * canShowExitDialog is toggled along this path and decides whether Back opens a confirm dialog.
 * The four attached helpers are forwarded pause, resume and detach from this activity's lifecycle
 * methods.
 */
package com.gardevex.clean.activity;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.clean.helper.InterstitialAdHelper;
import app.clean.helper.OptimizeResultHelper2;
import app.clean.helper.SpeedContentView;
import app.clean.helper.SpeedReleaseHelper;
import app.clean.helper.SpeedScanHelper;
import app.util.AppPrefs;
import app.util.ConfigPaths;

import androidx.fragment.app.FragmentTransaction;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.dialog.ShowTextDialog;
import com.gardevex.clean.interfaces.OnKillRunningAppListener;
import com.gardevex.clean.interfaces.OnSpeedReleaseListener;

import java.util.List;

public class SpeedUpActivity extends BaseStayTimeActivity {

    public RelativeLayout titleBar;
    public ScaleButton backButton;
    public TextView titleText;

    public OptimizeResultHelper2 resultPanel;
    public SpeedScanHelper scanner;
    public InterstitialAdHelper interstitialAd;

    public SpeedReleaseHelper releaseHelper;
    public SpeedContentView killRunningAppHelper;

    /**
     * Static, so it outlives any one instance; onDestroy sets it to null, and each initData call
     * replaces it.
     */
    public static ShowTextDialog.OnDialogClickListener exitDialogListener;
    /**
     * True while scanning or releasing. It is set false at scan end and at release completion, and
     * again before finishing from the dialog's confirm button.
     */
    public boolean canShowExitDialog;
    public ShowTextDialog exitDialog;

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
        return R.layout.activity_speed_up;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
    }

    @Override
    public String getLogTag() {
        return "SpeedUpActivity";
    }

    @Override
    public void initData() {
        super.initData();
        try {

            exitDialog = new ShowTextDialog();
            exitDialogListener = new ShowTextDialog.OnDialogClickListener() {
                @Override
                public void onClickCancel() {

                }

                @Override
                public void onClickSure() {
                    canShowExitDialog = false;
                    finish();
                }
            };
            exitDialog.setOnDialogClickListener(exitDialogListener);

            resultPanel = new OptimizeResultHelper2();
            resultPanel.attach(this);
            resultPanel.setFunctionTag("Speed Up");
            resultPanel.initAds();

            boolean justOptimized = false;

            // Optimized within the last ten minutes: skip the release step and show the result directly
            if ((System.currentTimeMillis() - AppPrefs.getSpeedUpTime() <= 10 * 60 * 1000)
                    && AppPrefs.getSpeedUpTime() != 0) {
                // Example: a speed-up stored four minutes ago gives 240000 ms, within the 600000
                // ms window, so the panel shows a count of zero and no release or running-app view
                // is created.
                resultPanel.setJustOptimized(false);
                resultPanel.setOptimizedCount(0);
                justOptimized = false;
            } else {
                // Reached when no time was stored (0) or the last speed-up is more than 600000 ms
                // old. This flag also tells ScanEndRunnable to show the running-app view.
                justOptimized = true;
                resultPanel.setJustOptimized(true);
            }

            interstitialAd = new InterstitialAdHelper();
            // The ad unit id comes from a string resource. The interstitial is loaded now and
            // shown later, either by ShowAdRunnable or by the release completion callback.
            interstitialAd.loadInterstitial(BaseApplication.getContext().getResources().getString(R.string.insert_speed_up));

            saveVisitRecord();
            // releaseHelper and killRunningAppHelper are created only in this branch and otherwise
            // stay null, which is why ScanEndRunnable and the lifecycle methods check them first.
            if (justOptimized) {
                releaseHelper = new SpeedReleaseHelper();
                releaseHelper.attach(this);
                releaseHelper.setListener(
                        new OnSpeedReleaseListener() {
                            @Override
                            public void onStartRelease() {

                            }

                            @Override
                            public void onReleaseComplete(List<String> deletedLabels) {
                                canShowExitDialog = false;
                                resultPanel.setOptimizedCount(deletedLabels.size());
                                releaseHelper.setVisibility(View.GONE);
                                resultPanel.setVisibility(View.VISIBLE);
                                // Storing the current time here makes any reopening within ten
                                // minutes take the skip branch above.
                                AppPrefs.setSpeedUpTime(System.currentTimeMillis());
                                if (handler != null) {
                                    // The interstitial is shown 100 ms after the result panel
                                    // becomes visible, and only if the handler exists.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (interstitialAd != null) {
                                                interstitialAd.showInterstitial();
                                            }
                                        }
                                    }, 100);
                                }
                            }
                        });

                killRunningAppHelper = new SpeedContentView();
                killRunningAppHelper.attach(this);
                killRunningAppHelper.setKillListener(new OnKillRunningAppListener() {
                    @Override
                    public void onDelete(List<String> packages) {
                        // Swaps the running-app view for the release view, passes it the selected
                        // packages and starts the release. canShowExitDialog goes back to true
                        // because scan end had cleared it.
                        killRunningAppHelper.setVisibility(View.GONE);
                        releaseHelper.setItems(packages);
                        releaseHelper.setVisibility(View.VISIBLE);
                        releaseHelper.startRelease();
                        canShowExitDialog = true;
                    }
                });

            }

            // The scanner is attached and started last, after every listener it can lead to has
            // been wired up.
            scanner = new SpeedScanHelper();
            scanner.attach(this);
            scanner.setListener(new ScanListener(this, justOptimized));
            scanner.setVisibility(View.VISIBLE);
            scanner.startScan();

            canShowExitDialog = true;
        } catch (Exception e) {
            Log.d(tag, "initData: " + e.getMessage());
        }
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_speed_up_title_bar);
        backButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);

        backButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(getString(R.string.speed_up));
        backButton.setOnClickListener(this);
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
    public String getStayPageKey() {
        return "Speed_Up";
    }

    @Override
    public void onBackPressed() {
        try {
            // Any exception while showing the dialog falls through to the normal back handling, so
            // Back still leaves the screen.
            if (canShowExitDialog) {
                showExitDialog();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Each helper is null-checked because initData may have skipped creating it or stopped
        // early on an exception. The static listener is cleared before super.onDestroy().
        if (scanner != null) {
            scanner.detach();
        }

        if (killRunningAppHelper != null) {
            killRunningAppHelper.detach();
        }

        if (releaseHelper != null) {
            releaseHelper.detach();
        }

        if (resultPanel != null) {
            resultPanel.detach();
        }

        if (interstitialAd != null) {
            interstitialAd.onDestroy();
        }

        exitDialogListener = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (scanner != null) {
            scanner.onPause();
        }

        if (killRunningAppHelper != null) {
            killRunningAppHelper.onPause();
        }

        if (releaseHelper != null) {
            releaseHelper.onPause();
        }

        if (resultPanel != null) {
            resultPanel.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scanner != null) {
            scanner.onResume();
        }

        if (killRunningAppHelper != null) {
            killRunningAppHelper.onResume();
        }

        if (releaseHelper != null) {
            releaseHelper.onResume();
        }

        if (resultPanel != null) {
            resultPanel.onResume();
        }
    }

    public final void showExitDialog() {
        try {
            // Proceeds only when the dialog exists and isShow() reports it is not showing. A copy
            // still registered with the fragment manager is removed in its own transaction before
            // it is added again under a tag from a string resource.
            if (exitDialog != null && !exitDialog.isShow()) {
                if (exitDialog.isAdded()) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.remove(exitDialog);
                    ft.commit();
                }
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(exitDialog, BaseApplication.getContext().getResources().getString(R.string.speed_up_scan));
                ft.commit();
            }
        } catch (Exception e) {
            Log.d(tag, "SpeedUpActivity showDialog: " + e.getMessage());
        }
    }
}
