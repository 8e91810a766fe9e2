/*
 * Runs a security scan screen. initData builds an exit dialog and a location-settings dialog,
 * loads an interstitial ad, then attaches a threat checker, a result panel and a scan view to this
 * activity and starts the scan. When the scan ends, the scan view hides, the threat checker shows,
 * and the interstitial follows 100 ms later. Pressing back while the scan is active opens the exit
 * dialog, whose confirm button finishes the activity. Pause, resume and destroy are passed on to
 * the three helpers, and onDestroy detaches them and clears the dialog listeners.
 */
package com.gardevex.clean.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.dialog.ShowTextDialog;
import com.gardevex.clean.interfaces.OnScanningListener;
import com.gardevex.clean.interfaces.OnThreatsListener;

import app.permission.LocationPermission;
import app.clean.helper.OptimizeResultHelper;
import app.clean.helper.InterstitialAdHelper;
import app.clean.helper.OptimizeResultHelper2;
import app.clean.helper.SecurityScanView;
import app.util.AdHelper;
import app.util.ConfigPaths;

public class SecurityActivity extends BaseStayTimeActivity {

    public RelativeLayout titleBar;

    public ScaleButton leftButton;
    public TextView titleText;

    public OptimizeResultHelper threatChecker;

    public OptimizeResultHelper2 resultPanel;

    public SecurityScanView scanner;

    /**
     * Static, so every instance shares them: a newer instance's initData replaces both, and any
     * instance's onDestroy sets both to null.
     */
    public static ShowTextDialog.OnDialogClickListener exitListener;
    public static ShowTextDialog.OnDialogClickListener locationSettingsListener;

    public InterstitialAdHelper interstitialAd;
    public ShowTextDialog exitDialog;
    public ShowTextDialog locationDialog;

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
        return R.layout.activity_security;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
    }

    @Override
    public String getLogTag() {
        return "SecurityActivity";
    }

    @Override
    public void initData() {
        // The base initData runs first. The setup below shares one try block, so an exception
        // stops every later step, including saveVisitRecord.
        super.initData();
        try {
            exitDialog = new ShowTextDialog();
            exitListener = new ShowTextDialog.OnDialogClickListener() {
                @Override
                public void onClickSure() {
                    // Confirming the exit dialog ends the activity even though the scan is still
                    // running.
                    finish();
                }

                @Override
                public void onClickCancel() {
                }
            };

            exitDialog.setOnDialogClickListener(exitListener);

            locationDialog = new ShowTextDialog();
            locationSettingsListener = new ShowTextDialog.OnDialogClickListener() {
                @Override
                public void onClickSure() {
                    openLocationSettings(SecurityActivity.this);
                }

                @Override
                public void onClickCancel() {
                }
            };
            locationDialog.setOnDialogClickListener(locationSettingsListener);

            interstitialAd = new InterstitialAdHelper();
            interstitialAd.loadInterstitial(getResources().getString(R.string.insert_security));

            threatChecker = new OptimizeResultHelper();
            threatChecker.attach(this);
            threatChecker.setOnThreatsListener(new OnThreatsListener() {
                @Override
                public void onRequestPermission() {
                    // The threat checker asks for location permission through this callback; the
                    // outcome comes back in onRequestPermissionsResult.
                    LocationPermission.requestLocationPermission(SecurityActivity.this);
                }
            });

            resultPanel = new OptimizeResultHelper2();
            resultPanel.attach(this);
            resultPanel.setFunctionTag("Security");
            resultPanel.initAds();
            resultPanel.setJustOptimized(true);

            scanner = new SecurityScanView();
            scanner.setScanListener(new OnScanningListener() {
                @Override
                public void onScanEnd() {
                    // The scan view hides and the threat checker shows at once, while the
                    // interstitial waits 100 ms on the handler; with no handler, no ad is shown.
                    scanner.setVisibility(View.GONE);
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (interstitialAd != null) {
                                    interstitialAd.showInterstitial();
                                }
                            }
                        }, 100);
                    }

                    threatChecker.setVisibility(View.VISIBLE);
                }
            });

            // The order is attach, show, then start, and the scan listener is already set, so the
            // end of the scan reaches the callback above.
            scanner.attach(this);
            scanner.setVisibility(View.VISIBLE);
            scanner.startScan();

            saveVisitRecord();
        } catch (Exception e) {
            Log.d(tag, "initData: " + e.getMessage());
        }
    }

    @Override
    public void initLayout() {
        leftButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_security_title_bar);
        leftButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);

        leftButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(getString(R.string.security));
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
    public String getStayPageKey() {
        return "Security";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code, so returns from location settings and from the WiFi screen,
        // both 10011, are treated alike; the result panel appears only when
        // threatChecker.isOnlySensitiveThreat() is true.
        if (threatChecker.isOnlySensitiveThreat()) {
            resultPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back is blocked only while the scan is active; once it has ended, or if the check
            // throws, the default back handling runs.
            if (scanner != null && scanner.isScanActive()) {
                showScanningDialog();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            Log.d(tag, "onBackPressed: " + e.getMessage());
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == leftButton) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Helpers are released first, then the static listeners are cleared and the dialogs
            // drop theirs. super.onDestroy sits after the try block, so it runs even when a step
            // throws.
            if (interstitialAd != null) {
                interstitialAd.onDestroy();
            }
            if (threatChecker != null) {
                threatChecker.detach();
            }
            if (scanner != null) {
                scanner.detach();
            }

            if (resultPanel != null) {
                resultPanel.detach();
            }

            exitListener = null;
            locationSettingsListener = null;

            if (exitDialog != null) {
                exitDialog.onRemoveListener();
            }
            if (locationDialog != null) {
                locationDialog.onRemoveListener();
            }

            System.gc();
        } catch (Exception e) {
            Log.d(tag, "onDestroy: " + e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Helpers pause before super.onPause; in onResume they resume after super.onResume, the
        // mirror order.
        if (threatChecker != null) {
            threatChecker.onPause();
        }
        if (scanner != null) {
            scanner.onPause();
        }
        if (resultPanel != null) {
            resultPanel.onPause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission outcomes, including the one requested for the threat checker, go to
        // LocationPermission along with the request code.
        LocationPermission.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (threatChecker != null) {
            threatChecker.onResume();
        }
        if (scanner != null) {
            scanner.onResume();
        }
        if (resultPanel != null) {
            resultPanel.onResume();
        }
    }

    /**
     * Starting through the given activity sends the 10011 result to that activity's
     * onActivityResult.
     */
    public final void openLocationSettings(Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, 10011);
    }

    public void openWifiActivity() {
        Intent intent = new Intent(SecurityActivity.this, WiFiActivity.class);
        // Uses the same 10011 code as the location settings, so onActivityResult cannot tell the
        // two returns apart.
        startActivityForResult(intent, 10011);
    }

    public void showPermissionRationale() {
        // Not cancelable and with only a positive button, so the dialog closes only by agreeing,
        // which requests location permission again.
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog).
                setMessage(R.string.permission_rationale).
                setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            LocationPermission.requestLocationPermission(SecurityActivity.this);
                        } catch (Exception e) {
                            Log.d(tag, "OnClick: " + e.getMessage());
                        }
                    }
                }).
                setCancelable(false).
                show();
    }

    public final void showScanningDialog() {
        try {
            // Nothing happens if the dialog is already showing or was never created.
            if (exitDialog != null && !exitDialog.isShow()) {

                // An already-added fragment is removed first, because FragmentManager rejects
                // adding the same fragment twice; the string resource serves only as the fragment
                // tag.
                if (exitDialog.isAdded()) {
                    FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
                    removeTransaction.remove(exitDialog);
                    removeTransaction.commit();
                }
                FragmentTransaction addTransaction = getSupportFragmentManager().beginTransaction();
                addTransaction.add(exitDialog, BaseApplication.getContext().getResources().getString(R.string.safety_scanning_hint));
                addTransaction.commit();

            }
        } catch (Exception e) {
            Log.d(tag, "showDialog: " + e.getMessage());
        }
    }

    /**
     * Both permission callbacks pass straight to AdHelper; this class keeps no permission state of
     * its own.
     */
    public void onLocationNeverAskAgain() {
        AdHelper.handleDenied(this);
    }

    public void onShowLocationRationale(permissions.dispatcher.PermissionRequest request) {
        AdHelper.handleRequest(request, this);
    }
}
