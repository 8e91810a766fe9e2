/*
 * Home screen of a device-cleaning app: it binds its views, shows memory and storage usage and a
 * junk size, and routes taps from a three-column function grid, a side drawer, the title buttons
 * and a first-run guide to other screens. A feature tap never starts a screen directly. It stores
 * the index in selectedFunction, sets pendingLaunch and asks StoragePermission for storage access,
 * and launchPendingFunction later builds the intent for that index. The notification feature
 * detours through a dialog and the system notification settings, whose return is handled in
 * onActivityResult under request code 10001. The Lottie home animation runs from onResume to
 * onPause, and network uploads run on the application's executor.
 */
package com.gardevex.clean.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.gardevex.baseframework.activity.BaseActivity;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.dialog.ShowTextDialog;
import com.gardevex.clean.interfaces.OnFunctionClickListener;

import base.frame.core.util.DensityUtils;
import app.ui.adapter.MainFunctionAdapter;
import app.clean.helper.OrderQueryHelper;
import app.clean.helper.UploadDeviceInfoHelper;
import app.clean.helper.UploadStayTimeHelper;
import app.clean.junk.SystemInfoUtils;
import app.permission.StoragePermission;
import app.util.AdHelper;
import app.util.AppPrefs;
import app.util.AppUtils;
import app.util.ConfigPaths;
import app.util.EventTracker;
import app.util.LongSizeFormatter;
import permissions.dispatcher.PermissionRequest;

/**
 * Implements OnFunctionClickListener so the grid adapter can report taps, and the View onClick
 * handler serves every clickable view registered in initLayout.
 */
public class MainActivity extends BaseStayTimeActivity implements OnFunctionClickListener {

    public ScaleButton leftButton;
    public TextView titleText;
    public ScaleButton rightButton;
    public RelativeLayout titleBar;

    public ImageView topPanel;
    public LottieAnimationView animationView;
    public TextView storageText;
    public TextView ramText;
    public TextView junkText;
    public TextView junkSizeText;
    public TextView foundText;

    public RecyclerView functionList;
    public MainFunctionAdapter functionAdapter;
    public ConstraintLayout drawerContent;
    public DrawerLayout drawerLayout;
    public RelativeLayout aboutLayout;
    public RelativeLayout shareLayout;
    public RelativeLayout privacyLayout;
    public RelativeLayout languageLayout;
    public RelativeLayout exitLayout;


    public ConstraintLayout guidePanel;
    public ImageView guideHand;
    public TextView guideText;
    public Button guideButton;
    public ImageView adButton;

    /**
     * Looping swing of the guide hand; it stays null unless the first-run guide is shown, which is
     * why the start and stop methods check for null.
     */
    public ObjectAnimator guideAnimator;

    /**
     * Created once in initLayout and reused every time notifications are found disabled; its
     * confirm button leads to openNotificationSettings.
     */
    public ShowTextDialog permissionDialog;

    /**
     * Index of the feature to open, 0 to 6, matching the cases in launchPendingFunction; the junk
     * text sets 6 directly.
     */
    public int selectedFunction;
    /**
     * Set by every feature tap before the storage permission request; launchPendingFunction does
     * nothing while it is false.
     */
    public boolean pendingLaunch = false;

    @Override
    public String getLogTag() {
        return "MainActivity";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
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
    public boolean isFullScreenOnResume() {
        return false;
    }

    /**
     * initData dereferences functionList, animationView, guidePanel and adButton, and initLayout
     * uses every clickable view, so these lookups must complete before either of them runs.
     */
    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_main_title_bar);
        leftButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        rightButton = findViewById(R.id.m_title_right_btn);

        topPanel = findViewById(R.id.m_main_top_panel);
        animationView = findViewById(R.id.m_main_animation);
        storageText = findViewById(R.id.m_main_storage_text);
        ramText = findViewById(R.id.m_main_ram_text);
        junkText = findViewById(R.id.m_main_junk_text);
        junkSizeText = findViewById(R.id.m_main_junk_size_text);
        foundText = findViewById(R.id.m_main_found_text);

        functionList = findViewById(R.id.m_main_function_rv);
        drawerContent = findViewById(R.id.drawer_layout);
        drawerLayout = findViewById(R.id.m_main_drawer_layout);
        aboutLayout = findViewById(R.id.m_drawer_about_layout);
        shareLayout = findViewById(R.id.m_drawer_share_layout);
        privacyLayout = findViewById(R.id.m_drawer_privacy_layout);
        languageLayout = findViewById(R.id.m_drawer_language_layout);
        exitLayout = findViewById(R.id.m_drawer_exit_layout);

        guidePanel = findViewById(R.id.m_main_guide_panel);
        guideHand = findViewById(R.id.m_main_guide_hand);
        guideText = findViewById(R.id.m_main_guide_text);
        guideButton = findViewById(R.id.m_main_guide_btn);
        adButton = findViewById(R.id.m_main_ad_btn);

        // The right title button is forced visible with the ad icon; a tap on it opens
        // SubscriptVipActivity.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setSrcBitmap(R.drawable.icon_ad);
    }

    @Override
    public void initData() {
        functionAdapter = new MainFunctionAdapter(BaseApplication.getContext());
        // Three columns with scrolling disabled in both directions, so the grid never scrolls on
        // its own and the surrounding layout controls its visible extent.
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.getContext(), 3) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        functionList.setLayoutManager(layoutManager);
        functionList.setAdapter(functionAdapter);
        // Needs animationView already bound; it only configures the animation, and playback starts
        // in onResume.
        setupHomeAnimation();
        AppUtils.startAllServices(BaseApplication.getContext());
        // Network work runs off the main thread; the three uploads happen only once AppPrefs
        // reports the permission was granted, while the active time is recorded on every launch
        // either way.
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (AppPrefs.isGetPermission()) {
                    UploadDeviceInfoHelper.getInstance().requestDeviceInfo();
                    // uploadStayTimes submits a second task to the same executor rather than
                    // running inline.
                    uploadStayTimes();
                    OrderQueryHelper.getInstance().queryOrder();
                }
                AppPrefs.setActiveTime(System.currentTimeMillis());
            }
        });


        // First-run guide: the ad button is pushed below the transparent status bar by its height
        // plus 6 dp, with a 16 dp right margin, and the hand starts swinging until the guide is
        // dismissed.
        if (AppPrefs.isFirstGuide()) {
            guidePanel.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) adButton.getLayoutParams();
            marginLayoutParams.setMargins(0, BaseActivity.getStatusBarHeight(this) + DensityUtils.dpToPx(this, 6.0F), DensityUtils.dpToPx(this, 16.0F), 0);
            adButton.setLayoutParams(marginLayoutParams);
            setupGuideAnimation();
            startGuideAnimation();
        } else {
            guidePanel.setVisibility(View.GONE);
        }

    }

    @Override
    public void initLayout() {
        junkText.setOnClickListener(this);
        functionAdapter.setListener(this);
        exitLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        guideButton.setOnClickListener(this);
        adButton.setOnClickListener(this);

        // The cancel callback is deliberately empty, so dismissing the dialog leaves the pending
        // notification feature unopened.
        permissionDialog = new ShowTextDialog();
        permissionDialog.setOnDialogClickListener(new ShowTextDialog.OnDialogClickListener() {
            @Override
            public void onClickCancel() {
            }

            @Override
            public void onClickSure() {
                openNotificationSettings();
            }
        });

    }

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to StoragePermission, which decides what follows the storage
        // request.
        StoragePermission.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Values are refreshed on every resume, so a return from a cleaning screen shows updated
        // numbers.
        updateViewValues();
        startAnimation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10002 comes back from LanguageActivity; recreate rebuilds this activity and runs
        // its setup again.
        if (requestCode == 10002) {
            recreate();
        }
        // Code 10001 comes back from the notification settings; NotificationManagerActivity opens
        // only if notifications are now enabled, otherwise nothing happens.
        if (requestCode == 10001) {
            boolean allow = NotificationManagerCompat.from(this).areNotificationsEnabled();
            if (allow) {
                AppUtils.startAllServices(BaseApplication.getContext());
                Intent newIntent = new Intent(this, NotificationManagerActivity.class);
                startActivity(newIntent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAnimation();
    }

    /**
     * The home animation repeats forever, so it is played in onResume and cancelled in onPause to
     * avoid running while the screen is hidden; any failure is only logged.
     */
    public final void startAnimation() {
        try {
            if (animationView != null) {
                animationView.playAnimation();
            }
        } catch (Exception e) {
            Log.d(tag, "MainActivity startAnimation: " + e.getMessage());
        }
    }

    public final void stopAnimation() {
        try {
            if (animationView != null) {
                animationView.cancelAnimation();
            }
        } catch (Exception e)  {
            Log.d(tag, "MainActivity stopAnimation: " + e.getMessage());
        }
    }

    /**
     * Both guide animator methods are no-ops while guideAnimator is null, so they may run even
     * when the guide was never shown, as onDestroy does.
     */
    public void startGuideAnimation() {
        try {
            if (guideAnimator != null) {
                guideAnimator.start();
            }
        } catch (Exception e) {
            Log.d(tag, "MainActivity startGuideAnim: " + e.getMessage());
        }
    }

    public void stopGuideAnimation() {
        try {
            if (guideAnimator != null) {
                guideAnimator.cancel();
            }
        } catch (Exception e) {
            Log.d(tag, "MainActivity stopGuideAnim: " + e.getMessage());
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateViewValues() {
        try {
            // Percentages from SystemInfoUtils are formatted with the "#0.#" pattern and a " %"
            // suffix.
            ramText.setText(LongSizeFormatter.formatFloat(SystemInfoUtils.getMemoryUsagePercent(BaseApplication.getContext()), "#0.#") + " %");
            storageText.setText(LongSizeFormatter.formatFloat(SystemInfoUtils.getStorageUsagePercent(), "#0.#") + " %");
            boolean firstScan = AppPrefs.isFirstScan();
            // Before the first scan the size reads "not scanned" and the found label is hidden;
            // afterwards the stored junk size is shown.
            if (!firstScan) {
                junkSizeText.setText(LongSizeFormatter.formatLongWithUnit(AppPrefs.getJunkSize(), "#0.#"));
                foundText.setVisibility(View.VISIBLE);
                long lastTime = System.currentTimeMillis();
                long diffTime = lastTime - AppPrefs.getAddSystemMemTime();
                // After 12 hours the shown size is estimated from the current memory usage
                if (diffTime > 12 * 3600 * 1000) {
                    long totalMemory = SystemInfoUtils.getTotalMemory();
                    long freeMemory = SystemInfoUtils.getAvailMemory(BaseApplication.getContext());
                    // The estimate is total memory minus available memory; for example
                    // 4,000,000,000 bytes total and 1,500,000,000 free gives 2,500,000,000 bytes.
                    long junkSize = totalMemory - freeMemory;
                    junkSizeText.setText(LongSizeFormatter.formatLongWithUnit(junkSize, "#0.#"));
                }
            } else {
                junkSizeText.setText(getResources().getString(R.string.not_scan));
                foundText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d(tag, "updateViewValue: " + e.getMessage());
        }
    }

    /**
     * The grid position becomes selectedFunction, and storage permission is requested before
     * anything opens.
     */
    @Override
    public void OnClick(int position) {
        selectedFunction = position;
        pendingLaunch = true;
        try {
            StoragePermission.requestStoragePermission(this);
        } catch (Exception e) {
            Log.d(tag, "OnClick: " + e.getMessage());
        }
    }

    @Override
    public void OnClick(String s) {
    }

    /**
     * Maps selectedFunction to its screen and does nothing unless a feature tap has set
     * pendingLaunch.
     */
    public void launchPendingFunction() {
        if (pendingLaunch) {
            Intent intent = null;
            boolean notificationEnable = false;
            // Per-feature counters read from AppPrefs, indexed by selectedFunction.
            int[] showAds = AppPrefs.getShowAdsCount();
            String inserAdTrigger = BaseApplication.getContext().getResources().getString(R.string.insert_cpu_cooler);
            switch (selectedFunction) {
                case 0:
                    intent = new Intent(this, SpeedUpActivity.class);
                    inserAdTrigger = BaseApplication.getContext().getResources().getString(R.string.insert_01);
                    break;
                case 1:
                    intent = new Intent(this, SecurityActivity.class);
                    inserAdTrigger = BaseApplication.getContext().getResources().getString(R.string.insert_02);
                    break;
                case 2:
                    // Notifications are checked only for the notification feature; when they are
                    // disabled, checkNotificationPermission shows the dialog and intent stays
                    // null.
                    notificationEnable = checkNotificationPermission();
                    if (notificationEnable) {
                        intent = new Intent(this, NotificationManagerActivity.class);
                        AppUtils.startAllServices(this);
                    }
                    inserAdTrigger = BaseApplication.getContext().getResources().getString(R.string.insert_03);
                    break;
                case 3:
                    intent = new Intent(this, CpuCoolerActivity.class);
                    inserAdTrigger = BaseApplication.getContext().getResources().getString(R.string.insert_04);
                    break;
                case 4:
                    intent = new Intent(this, BatteryActivity.class);
                    inserAdTrigger = BaseApplication.getContext().getResources().getString(R.string.insert_05);
                    break;
                case 5:
                    intent = new Intent(this, MoreActivity.class);
                    inserAdTrigger = BaseApplication.getContext().getResources().getString(R.string.insert_06);
                    break;
                case 6:
                    intent = new Intent(this, JunkCleanActivity.class);
                    inserAdTrigger = BaseApplication.getContext().getResources().getString(R.string.insert_speed_up);
                    break;
                default:
                    break;
            }
            // This block runs for every feature except notifications while they are disabled, so
            // that refused case neither counts nor uploads.
            if (notificationEnable || selectedFunction != 2) {
                // Per-feature counter, capped at 3
                if (showAds[selectedFunction] < 3) {
                    showAds[selectedFunction] = showAds[selectedFunction] + 1;
                    AppPrefs.setShowAdsCount(showAds);
                }
                UploadDeviceInfoHelper.getInstance().requestDeviceInfo();
                AppPrefs.setHomeDataChanged(true);
                uploadStayTimes();
                // The order is queried here only when AppPrefs.isRequest reports false.
                if (!AppPrefs.isRequest()) {
                    OrderQueryHelper.getInstance().queryOrder();
                }
                // Intent is null only for index 2 with notifications disabled, which this branch
                // already excludes, or for an index outside 0 to 6.
                if (intent != null) {
                    intent.putExtra("From_Path", "main");
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Non-cancelable rationale dialog; its yes button repeats the storage permission request, and
     * any exception it throws is only logged.
     */
    public void showPermissionRationale() {
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
                .setMessage(R.string.permission_rationale)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            StoragePermission.requestStoragePermission(MainActivity.this);
                        } catch (Exception e) {
                            Log.d(tag, "OnClick: " + e.getMessage());
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Back first closes an open drawer and only otherwise leaves the screen; if the drawer check
     * throws, it falls back to the default back action.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawerLayout.isDrawerOpen(drawerContent)) {
                drawerLayout.closeDrawer(drawerContent);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            Log.d(tag, "onBackPressed: " + e.getMessage());
            super.onBackPressed();
        }
        // Tracked on every back press, whether it closed the drawer or the screen.
        EventTracker.getInstance().trackEvent(R.string.main_back_button);
    }

    /**
     * Each branch compares the clicked view by identity with a stored field, so every view must be
     * bound before the first click.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        if (v == aboutLayout) {
            EventTracker.getInstance().trackEvent(R.string.main_about_us);
            if (drawerLayout.isDrawerOpen(drawerContent)) {
                drawerLayout.closeDrawer(drawerContent);
            }
            intent = new Intent(this, AboutUsActivity.class);
            startActivity(intent);
        } else if (v == privacyLayout) {
            EventTracker.getInstance().trackEvent(R.string.main_privacy_policy);
            if (drawerLayout.isDrawerOpen(drawerContent)) {
                drawerLayout.closeDrawer(drawerContent);
            }
            intent = new Intent(this, PrivacyPolicyActivity.class);
            startActivity(intent);
        } else if (v == languageLayout) {
            EventTracker.getInstance().trackEvent(R.string.main_language);
            if (drawerLayout.isDrawerOpen(drawerContent)) {
                drawerLayout.closeDrawer(drawerContent);
            }
            intent = new Intent(this, LanguageActivity.class);
            // Started for result with 10002 so that onActivityResult recreates this screen on
            // return.
            startActivityForResult(intent, 10002);
        } else if (v == shareLayout) {
            EventTracker.getInstance().trackEvent(R.string.main_share);
            AppUtils.shareApp(this);
        } else if (v == leftButton) {
            EventTracker.getInstance().trackEvent(R.string.main_menu_button);
            if (!drawerLayout.isDrawerOpen(drawerContent)) {
                drawerLayout.openDrawer(drawerContent);
            }
        } else if (v == rightButton) {
            intent = new Intent(this, SubscriptVipActivity.class);
            startActivity(intent);
        } else if (v == exitLayout) {
            if (drawerLayout.isDrawerOpen(drawerContent)) {
                drawerLayout.closeDrawer(drawerContent);
            }
            // Finishing is delayed 400 ms after the drawer starts closing; if the inherited
            // handler is null the exit tap does nothing.
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 400);
            }
        } else if (v == junkText) {
            try {
                // The junk text takes the same permission-first path as the grid, with index 6
                // selecting JunkCleanActivity.
                pendingLaunch = true;
                selectedFunction = 6;
                StoragePermission.requestStoragePermission(this);
            } catch (Exception e) {
                Log.d(tag, "OnClick: " + e.getMessage());
            }
        } else if (v == adButton) {
            // Either guide button stops the swing, hides the panel and clears the first-guide flag
            // so the guide is not shown on later launches.
            stopGuideAnimation();
            guidePanel.setVisibility(View.GONE);
            AppPrefs.setFirstGuide(false);
            intent = new Intent(this, SubscriptVipActivity.class);
            startActivity(intent);
        } else if (v == guideButton) {
            stopGuideAnimation();
            guidePanel.setVisibility(View.GONE);
            AppPrefs.setFirstGuide(false);
        }
    }

    /**
     * Sends the stored stay-time records (as DataService does every 30 s), off the main thread.
     * Its two callers send the device info and query the order around it.
     */
    public final void uploadStayTimes() {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                UploadStayTimeHelper.getInstance().reset();
            }
        });
    }

    public void onStorageNeverAskAgain() {
        AdHelper.logRefusal(this);
    }

    public void onShowStorageRationale(PermissionRequest request) {
        AdHelper.proceedRequest(request, this);
    }

    @Override
    public String getStayPageKey() {
        return "Home";
    }

    @Override
    public void onDestroy() {
        // The dialog listener is removed and the guide animator cancelled before the base class
        // tears down the activity.
        if (permissionDialog != null) {
            permissionDialog.onRemoveListener();
        }
        stopGuideAnimation();
        System.gc();
        super.onDestroy();
    }

    /**
     * Returns the current notification state, whether or not the dialog could be shown.
     */
    public final boolean checkNotificationPermission() {
        boolean notificationEnable = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!notificationEnable) {
            try {
                // The dialog is shown only when it is not already showing; an earlier added
                // instance is removed first so the same fragment can be added again under the tag
                // from R.string.request_notification_premission.
                if (permissionDialog != null && !permissionDialog.isShow()) {
                    if (permissionDialog.isAdded()) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.remove(permissionDialog);
                        transaction.commit();
                    }
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(permissionDialog, getResources().getString(R.string.request_notification_premission));
                    transaction.commit();
                }
            } catch (Exception e) {
                Log.d(tag, "checkNotificationEnable: " + e.getMessage());
            }
        }
        return notificationEnable;
    }

    /**
     * Opens the system notification settings for this app and reports back under request code
     * 10001.
     */
    public final void openNotificationSettings() {
        try {
            Intent intent = new Intent();
            // API 26 and up use the documented package extra; API 21 to 25 use the "app_uid" and
            // "app_package" extras; older systems open the app details page instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_uid", this.getApplicationInfo().uid);
                intent.putExtra("app_package", this.getPackageName());
            } else {
                intent.setData(Uri.fromParts("package", this.getPackageName(), null));
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            }
            startActivityForResult(intent, 10001);
        } catch (Exception e) {
            Log.d(tag, "guideOpenNotification: " + e.getMessage());
        }
    }

    /**
     * Loads "home_anim.json" from assets and loops it without limit; on API 24 and 25 the
     * animation is rendered in software mode.
     */
    public final void setupHomeAnimation() {
        animationView.setAnimation("home_anim.json");
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            animationView.setRenderMode(RenderMode.SOFTWARE);
        }
        animationView.setRepeatCount(ValueAnimator.INFINITE);

    }

    /**
     * The start and end values are -15 and 15, and CycleInterpolator(1) maps each run to one sine
     * period with fractions from -1 to 1. Each 1000 ms run therefore swings translationX from -15
     * up to 15, down to -45 and back to -15 pixels, and repeats without limit.
     */
    public final void setupGuideAnimation() {
        guideAnimator = ObjectAnimator.ofFloat(guideHand, "translationX", -15, 15);
        guideAnimator.setDuration(1000);
        guideAnimator.setRepeatCount(ValueAnimator.INFINITE);
        guideAnimator.setInterpolator(new CycleInterpolator(1));
    }
}
