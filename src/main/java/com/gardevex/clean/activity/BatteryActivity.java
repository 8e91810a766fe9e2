/*
 * Runs the power-saving screen as a chain of helper panels: a scan animation shows first, and
 * after 3000 ms it gives way either to the running-app list or, if the last optimization was
 * recent, straight to the result panel. An app list chosen in the list panel goes to the closing
 * helper. When closing completes, the time is stored in AppPrefs, the result panel shows and an
 * interstitial follows. The shared flag canShowExitDialog is true while the scan or the closing
 * runs, so back opens a confirmation dialog instead of leaving. Pause, resume and destroy are
 * forwarded to whichever helpers exist, and the battery receiver is registered only between
 * onResume and onPause.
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

import app.clean.helper.BatteryClosingHelper;
import app.clean.helper.BatteryContentHelper;
import app.clean.helper.BatteryScanHelper;
import app.clean.helper.InterstitialAdHelper;
import app.clean.helper.OptimizeResultHelper2;
import app.util.AppPrefs;
import app.util.ConfigPaths;

import java.util.List;

public class BatteryActivity extends BaseStayTimeActivity {

    public BatteryBroadcastReceiver batteryReceiver;
    public RelativeLayout mItemTitle;
    public ScaleButton mItemBackIcon;
    public TextView mItemTitleText;

    /**
     * Created only on the cleaning path in initData; null when the screen opens within 10 minutes
     * of the last optimization.
     */
    public BatteryClosingHelper cleanTask;
    /**
     * Shows the running apps; its onDelete hands the chosen list to cleanTask. Null on the same
     * path as cleanTask.
     */
    public BatteryContentHelper killAppTask;
    public BatteryScanHelper scanTask;
    /**
     * Created on every path; the branches below set its optimized state and count before it
     * becomes visible.
     */
    public OptimizeResultHelper2 resultPanel;

    /**
     * True during the scan stage and while apps are being closed; onBackPressed reads it to decide
     * between the dialog and a direct exit.
     */
    public boolean canShowExitDialog = false;

    public ShowTextDialog confirmDialog;

    /**
     * Loaded once in initData and shown from the delayed runnables after the result panel appears;
     * released in onDestroy.
     */
    public InterstitialAdHelper interstitialAd;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_battery;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
    }

    @Override
    public void initViews() {
        mItemTitle = findViewById(R.id.m_battery_title_bar);
        mItemBackIcon = findViewById(R.id.m_title_left_btn);
        mItemTitleText = findViewById(R.id.m_title_text);

        mItemBackIcon.setSrcBitmap(R.drawable.icon_back);
        mItemTitleText.setText(getString(R.string.power_saving));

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
        // All setup runs in one try block, so an exception stops it at that step and is only
        // logged; helpers not reached stay null, and the lifecycle methods null-check each one.
        try {
            // add confirmDialog
            confirmDialog = new ShowTextDialog();
            confirmDialog.setOnDialogClickListener(new ShowTextDialog.OnDialogClickListener() {
                @Override
                public void onClickSure() {
                    // Confirming clears the flag and closes the screen; cancelling does nothing,
                    // so the current stage keeps running.
                    canShowExitDialog = false;
                    finish();
                }

                @Override
                public void onClickCancel() {

                }
            });

            // add batteryReceiver
            batteryReceiver = new BatteryBroadcastReceiver();
            // The listener is empty, so on this screen the receiver registered in onResume
            // triggers no panel updates.
            batteryReceiver.setOnBatteryChangedListener(new BatteryBroadcastReceiver.OnBatteryChangedListener() {
                @Override
                public void onBatteryChanged() {
                }
            });

            resultPanel = new OptimizeResultHelper2();
            resultPanel.attach(this);
            resultPanel.setFunctionTag("Battery");
            resultPanel.initAds();

            // whether to add clean task or not
            boolean shouldAddCleanTask;
            // The cleaning path runs when more than 10*60*1000 = 600000 ms have passed since the
            // stored time, or when no time was ever stored (0). Example: stored 1,000,000, now
            // 1,500,000 gives 500,000, which is not over 600,000, so the else branch runs.
            if (System.currentTimeMillis() - AppPrefs.getBatteryTime() > 10 * 60 * 1000 || AppPrefs.getBatteryTime() == 0) {
                shouldAddCleanTask = true;
                resultPanel.setJustOptimized(true);
            } else {
                shouldAddCleanTask = false;
                resultPanel.setJustOptimized(false);
                // On the recent path nothing is closed, so the result panel is given a count of 0.
                resultPanel.setBatteryCount(0);
            }

            interstitialAd = new InterstitialAdHelper();
            // Loading starts here so the interstitial can be ready by the time one of the delayed
            // showInterstitial calls runs.
            interstitialAd.loadInterstitial(BaseApplication.getContext().getResources().getString(R.string.insert_battery));

            // cleanTask and killAppTask are created together in this branch, so the onDelete
            // callback below can use cleanTask without a null check.
            if (shouldAddCleanTask) {
                // add clean task
                cleanTask = new BatteryClosingHelper();
                cleanTask.attach(this);
                cleanTask.setListener(new OnCloseBackgroundListener() {
                    @Override
                    public void onCompleted(int totalClean) {
                        // Closing is done: the panel hides, the exit guard is dropped and the
                        // result panel receives the number of closed apps.
                        cleanTask.setVisibility(View.GONE);
                        canShowExitDialog = false;
                        resultPanel.setBatteryCount(totalClean);
                        resultPanel.setVisibility(View.VISIBLE);
                        // Storing the finish time is what makes a revisit within the next 10
                        // minutes take the short path above.
                        AppPrefs.setBatteryTime(System.currentTimeMillis());

                        if (handler != null) {
                            // The interstitial is shown 100 ms after the result panel becomes
                            // visible.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != interstitialAd) {
                                        interstitialAd.showInterstitial();
                                    }
                                }
                            }, 100);
                        }
                    }
                });

                // add kill apps task
                killAppTask = new BatteryContentHelper();
                killAppTask.attach(this);
                killAppTask.setOnKillRunningAppListener(new OnKillRunningAppListener() {
                    @Override
                    public void onDelete(List<String> apps) {
                        // The list chosen in the list panel becomes the closing helper's items,
                        // and closing starts at once; the flag goes back to true so back asks for
                        // confirmation during closing.
                        killAppTask.setVisibility(View.GONE);
                        cleanTask.setItems(apps);
                        cleanTask.setVisibility(View.VISIBLE);
                        cleanTask.startClose();
                        canShowExitDialog = true;
                    }
                });
            }

            // add scan task
            scanTask = new BatteryScanHelper();
            scanTask.attach(this);
            if (handler != null) {
                // After 3000 ms the scan ends: the guard drops, the scan hides, and either the app
                // list shows or, on the recent path, the result panel shows with the interstitial
                // 1200 ms later (4200 ms after start).
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canShowExitDialog = false;
                        scanTask.setVisibility(View.GONE);
                        if (shouldAddCleanTask) {
                            // Null-checked because an exception while setting up the cleaning path
                            // would leave killAppTask unset.
                            if (null != killAppTask) {
                                killAppTask.setVisibility(View.VISIBLE);
                            }
                        } else {
                            resultPanel.setVisibility(View.VISIBLE);
                            if (handler != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != interstitialAd) {
                                            interstitialAd.showInterstitial();
                                        }
                                    }
                                }, 1200);
                            }
                        }
                    }
                }, 3000);
            }
            // These run before the posted runnable above, so the scan is visible and the guard is
            // true during the 3000 ms wait.
            scanTask.setVisibility(View.VISIBLE);
            scanTask.restartAnimation();
            canShowExitDialog = true;

            saveVisitRecord();
        } catch (Exception e) {
            Log.d(tag, "initData: " + e.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        // The back icon goes through onBackPressed, so the confirmation rule applies to it as well
        // as to the system back.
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
        // Each helper is paused only if it was created; on the recent path the two cleaning
        // helpers are null.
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
        // Unregistered before super.onPause, pairing with the registration in onResume.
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
        return "Battery";
    }

    @Override
    public void onBackPressed() {
        // While a stage runs, back shows the confirmation dialog; otherwise it leaves normally.
        if (canShowExitDialog) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    public final void showExitDialog() {
        try {
            // Adds the dialog only when it is not already showing; if the fragment is still added
            // while isShow reports false, it is removed in its own transaction first, then added
            // again under a tag read from R.string.battery_scan.
            if (null != confirmDialog && !confirmDialog.isShow()) {
                if (confirmDialog.isAdded()) {
                    FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
                    ft.remove(confirmDialog);
                    ft.commit();
                }

                FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
                ft.add(confirmDialog, BaseApplication.getContext().getResources().getString(R.string.battery_scan));
                ft.commit();
            }
        } catch (Exception e) {
            Log.d(tag, "SpeedUpActivity showDialog: " + e.getMessage());
        }
    }

    /**
     * Listens for ACTION_BATTERY_CHANGED; called from each onResume.
     */
    public final void registerBatteryReceiver() {
        if (batteryReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, intentFilter);
        }
    }

    /**
     * Called from each onPause, undoing the registration made in onResume.
     */
    public final void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
    }
}
