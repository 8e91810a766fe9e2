/*
 * Runs the CPU-cooler screen in the same stages as the battery screen, but makes the choice up
 * front. After feeding the current battery broadcast to its receiver, it reads the stored CPU
 * temperature from AppPrefs. If the last cooling is over 10 minutes old and that value is above
 * 36, a 3000 ms scan leads to the running-app list, whose chosen apps go to the closing helper.
 * Completion stores the time, shows the result panel and then an interstitial. Otherwise the
 * result panel shows at once, the interstitial is queued for 1200 ms later and setup returns.
 * canShowExitDialog makes back open a confirmation during scanning and closing, and while resumed
 * the receiver pushes new temperatures into the result panel.
 */
package com.gardevex.clean.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.dialog.ShowTextDialog;
import com.gardevex.clean.interfaces.OnCloseBackgroundListener;
import com.gardevex.clean.interfaces.OnKillRunningAppListener;
import com.gardevex.clean.receiver.BatteryBroadcastReceiver;

import app.clean.helper.CpuClosingHelper;
import app.clean.helper.CpuContentHelper;
import app.clean.helper.CpuScanHelper;
import app.clean.helper.InterstitialAdHelper;
import app.clean.helper.OptimizeResultHelper2;
import app.util.AppPrefs;
import app.util.ConfigPaths;

import java.util.List;

public class CpuCoolerActivity extends BaseStayTimeActivity {

    /**
     * The scan, list and closing helpers are created only on the cooling path and stay null
     * otherwise.
     */
    public CpuScanHelper scanTask;//cpu scan task
    public CpuContentHelper killAppTask;//cpu kill task
    public CpuClosingHelper cleanTask;//cpu clean task
    public OptimizeResultHelper2 resultPanel;//show result

    public RelativeLayout mItemTitle;
    public ScaleButton mItemBackIcon;
    public TextView mItemTitleText;

    /**
     * True during the scan stage and while apps are being closed; onBackPressed reads it.
     */
    public boolean canShowExitDialog = false;

    public ShowTextDialog confirmDialog;

    public BatteryBroadcastReceiver batteryReceiver;
    public InterstitialAdHelper interstitialAd;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_cpu_cooler;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
    }

    @Override
    public void initViews() {
        mItemTitle = findViewById(R.id.m_cpu_title_bar);
        mItemBackIcon = findViewById(R.id.m_title_left_btn);
        mItemTitleText = findViewById(R.id.m_title_text);

        mItemBackIcon.setSrcBitmap(R.drawable.icon_back);
        mItemTitleText.setText(getString(R.string.cpu_cooler));

        mItemBackIcon.setOnClickListener(this);
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public String getLogTag() {
        return "SpeedUpActivity";
    }

    @Override
    public View getTitleBarView() {
        return mItemTitle;
    }

    @Override
    public void initData() {
        super.initData();

        try {
            // Created before the result panel, but its listener null-checks resultPanel, so a
            // broadcast arriving first does nothing.
            batteryReceiver = new BatteryBroadcastReceiver();
            batteryReceiver.setOnBatteryChangedListener(new BatteryBroadcastReceiver.OnBatteryChangedListener() {
                @Override
                public void onBatteryChanged() {
                    if (null != resultPanel) {
                        // Each battery broadcast received while resumed refreshes the temperature
                        // shown on the result panel from AppPrefs.
                        resultPanel.setCpuTemperature(AppPrefs.getCpuTemperature());
                    }
                }
            });
            // add confirmDialog
            confirmDialog = new ShowTextDialog();
            confirmDialog.setOnDialogClickListener(new ShowTextDialog.OnDialogClickListener() {
                @Override
                public void onClickSure() {
                    // Confirming clears the guard and closes the screen; cancelling leaves the
                    // current stage running.
                    canShowExitDialog = false;
                    finish();
                }

                @Override
                public void onClickCancel() {

                }
            });

            resultPanel = new OptimizeResultHelper2();
            resultPanel.attach(this);
            resultPanel.setFunctionTag("CPU");
            resultPanel.initAds();

            // The current battery broadcast is sticky: it stores the temperature read below.
            batteryReceiver.onReceive(this, registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));

            // whether to add clean task or not
            int shouldAddCleanTask;
            // Both conditions must hold. Example: last cooling 11 minutes ago (660000 > 600000 ms)
            // with temperature 37 takes the cooling path; temperature 36 or a cooling 5 minutes
            // ago shows the result at once. A stored time of 0 makes the difference the whole
            // clock value, so only the temperature decides.
            if (System.currentTimeMillis() - AppPrefs.getCpuCoolTime() > 10 * 60 * 1000
                    && AppPrefs.getCpuTemperature() > 36) {
                shouldAddCleanTask = 1;
                resultPanel.setJustOptimized(true);
            } else {
                shouldAddCleanTask = 0;
                resultPanel.setJustOptimized(false);
                // On this path the result panel is visible right away instead of after a scan.
                resultPanel.setVisibility(View.VISIBLE);
            }
            // setup ads
            interstitialAd = new InterstitialAdHelper();
            interstitialAd.loadInterstitial(BaseApplication.getContext().getResources().getString(R.string.insert_cpu_cooler));

            // Recorded before the early return so both paths save the visit.
            saveVisitRecord();

            if (shouldAddCleanTask == 0) {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        // With no scan, the interstitial follows the already visible result panel
                        // after 1200 ms.
                        @Override
                        public void run() {
                            if (null != interstitialAd) {
                                interstitialAd.showInterstitial();
                            }
                        }
                    }, 1200);
                }
                // Leaves the scan, kill and closing tasks null. The lifecycle methods null-check
                // them, and canShowExitDialog stays false, so back leaves directly.
                return;
            }

            // add clean task
            cleanTask = new CpuClosingHelper();
            cleanTask.attach(this);
            cleanTask.setCloseListener(new OnCloseBackgroundListener() {
                @Override
                public void onCompleted(int total) {
                    // Closing is done: the panel hides, the guard drops and the result panel
                    // shows.
                    cleanTask.setVisibility(View.GONE);
                    canShowExitDialog = false;
                    resultPanel.setVisibility(View.VISIBLE);
                    // Storing this time keeps a revisit within the next 10 minutes on the short
                    // path, whatever the temperature.
                    AppPrefs.setCpuCoolTime(System.currentTimeMillis());

                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (null != interstitialAd) {
                                    interstitialAd.showInterstitial();
                                }
                            }
                        }, 1000);
                    }
                }
            });

            // add kill apps task
            killAppTask = new CpuContentHelper();
            killAppTask.attach(this);
            killAppTask.setKillListener(new OnKillRunningAppListener() {
                @Override
                public void onDelete(List<String> apps) {
                    killAppTask.setVisibility(View.GONE);
                    // cleanTask was created just above on this same path, so it is set when this
                    // callback runs.
                    cleanTask.setAppList(apps);
                    cleanTask.setVisibility(View.VISIBLE);
                    cleanTask.startClose();
                    // The guard returns to true so back asks for confirmation while the chosen
                    // apps are closed.
                    canShowExitDialog = true;
                }
            });

            // add scan task
            scanTask = new CpuScanHelper();
            scanTask.attach(this);
            // The scan shows and animates at once; the runnable posted below ends it 3000 ms
            // later.
            scanTask.setVisibility(View.VISIBLE);
            scanTask.restartAnimation();
            if (handler != null) {
                // Nothing else ended the scan: after 3000 ms it hides and the kill list shows, as
                // on the battery screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canShowExitDialog = false;
                        scanTask.setVisibility(View.GONE);
                        // killAppTask is set here because this runnable is posted only on the
                        // cooling path, after the list panel was created.
                        killAppTask.setVisibility(View.VISIBLE);
                    }
                }, 3000);
            }

            // Set after posting, but the runnable cannot run sooner than 3000 ms later, so the
            // guard is true for the whole scan.
            canShowExitDialog = true;
        } catch (Exception e) {
            Log.d(tag, "initData: " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mItemBackIcon) {
            onBackPressed();
        }
    }

    @Override
    public int getTitleBarHeight() {
        return ConfigPaths.configVersion;
    }

    @Override
    public void onPause() {
        // Each helper is paused only if it exists; on the short path only resultPanel does.
        if (scanTask != null) {
            scanTask.onPause();
        }
        if (killAppTask != null) {
            killAppTask.onPause();
        }
        if (cleanTask != null) {
            cleanTask.onPause();
        }
        if (resultPanel != null) {
            resultPanel.onPause();
        }
        // Unregistered before super.onPause, pairing with the registration in onResume, so
        // temperature updates arrive only while the screen is resumed.
        unregisterBatteryReceiver();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scanTask != null) {
            scanTask.onResume();
        }
        if (killAppTask != null) {
            killAppTask.onResume();
        }
        if (cleanTask != null) {
            cleanTask.onResume();
        }
        if (resultPanel != null) {
            resultPanel.onResume();
        }
        registerBatteryReceiver();
    }

    @Override
    public void onDestroy() {
        // Helpers are detached, the interstitial released and the dialog listener removed before
        // super.onDestroy.
        if (scanTask != null) {
            scanTask.detach();
        }
        if (killAppTask != null) {
            killAppTask.detach();
        }
        if (cleanTask != null) {
            cleanTask.detach();
        }
        if (resultPanel != null) {
            resultPanel.detach();
        }
        if (interstitialAd != null) {
            interstitialAd.onDestroy();
        }
        if (confirmDialog != null) {
            confirmDialog.onRemoveListener();
        }
        super.onDestroy();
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
    public String getStayPageKey() {
        return "CPU_Cool";
    }

    @Override
    public void onBackPressed() {
        // While scanning or closing, back shows the confirmation; on the short path the guard is
        // never set, so back leaves directly.
        if (canShowExitDialog) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    public final void showExitDialog() {
        try {
            // Adds the dialog only when it is not showing; a fragment still added while isShow is
            // false is removed in its own transaction first, then added again under a tag read
            // from R.string.cpu_scan.
            if (null != confirmDialog && !confirmDialog.isShow()) {
                if (confirmDialog.isAdded()) {
                    FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
                    ft.remove(confirmDialog);
                    ft.commit();
                }

                FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
                ft.add(confirmDialog, BaseApplication.getContext().getResources().getString(R.string.cpu_scan));
                ft.commit();
            }
        } catch (Exception e) {
            Log.d(tag, "SpeedUpActivity showDialog: " + e.getMessage());
        }
    }

    /**
     * Registered from each onResume.
     */
    public final void registerBatteryReceiver() {
        if (batteryReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, intentFilter);
        }
    }

    /**
     * Called from each onPause to undo the registration made in onResume.
     */
    public final void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
    }
}
