/*
 * Runs an app-lock suggestion panel. It inflates a ViewStub the first time the panel is shown,
 * lists packages with a default set already checked, and saves the checked ones when the button is
 * pressed. It builds on BaseHelper and uses its activity, logTag and initialized fields and its
 * lifecycle hooks. initOtherView must fill lockButton, appList and titleView before initData runs,
 * because initData uses them without null checks. On Android 10 and later, for three manufacturer
 * strings, a button press first checks overlay permission (and for one of them also an app-op
 * through reflection). If that check fails, it shows a dialog whose confirm opens a vendor
 * permission screen, falling back to the standard app details settings. Packages load on the
 * application executor and the results are posted back through the activity's handler.
 */
package app.clean.helper;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.AppLockSuggestAdapter;
import app.util.AppListUtil;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.dialog.ShowTextAutoDialog;
import com.gardevex.clean.interfaces.IUnlockListener;
import com.gardevex.clean.javabean.AppLockData;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class QuestionLockManager extends BaseHelper  {

    /**
     * Created in the constructor; its confirm button opens the manufacturer's permission screen.
     */
    public ShowTextAutoDialog permissionDialog;
    public AppLockSuggestAdapter adapter;
    public IUnlockListener unLockListener;
    /**
     * Borrowed from the activity in initData and nulled in detach; loadAppLocks skips its UI
     * update when this is null.
     */
    public Handler handler;

    public Button lockButton;
    public TextView titleView;
    public RecyclerView appList;
    public ViewStub suggestStub;

    /**
     * Below API 23 overlay permission is granted at install, so the method returns true. From API
     * 27 it relies on Settings.canDrawOverlays. On API 23–26, if that reports false, it tries to
     * add a zero-size, non-focusable, non-touchable overlay view and removes it straight away.
     * Success returns true; a null WindowManager or any exception returns false.
     */
    public static boolean canDrawOverlays(Context context) {
        int version = android.os.Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.M) {
            return true;
        }else if (version >= Build.VERSION_CODES.O_MR1) {
            return Settings.canDrawOverlays(context);
        } else {

            if (Settings.canDrawOverlays(context)) {
                return true;
            }
            try {
                WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (mgr == null) {
                    return false;
                }
                View viewToAdd = new View(context);
                // TYPE_APPLICATION_OVERLAY is required from API 26. On API 23–25 the older
                // TYPE_SYSTEM_ALERT is used.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSPARENT);
                viewToAdd.setLayoutParams(params);
                mgr.addView(viewToAdd, params);
                mgr.removeView(viewToAdd);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /**
     * Sets up the dialog once per instance. Confirm opens the permission settings and cancel does
     * nothing.
     */
    public QuestionLockManager() {

        permissionDialog = new ShowTextAutoDialog();
        permissionDialog.setOnDialogClickListener(new ShowTextAutoDialog.OnDialogClickListener() {
            @Override
            public void onClickSure() {
                openPermissionSettings();
            }

            @Override
            public void onClickCancel() {

            }
        });
    }

    /**
     * Does nothing if the dialog is already showing. If the fragment is still attached to the
     * manager, it is removed in its own commit first, because adding a fragment that is already
     * added throws. The localized string is used only as the fragment tag. Failures are logged.
     */
    public final void showPermissionDialog() {
        try {
            if (permissionDialog != null && !permissionDialog.isShow()) {
                if (permissionDialog.isAdded()) {
                    androidx.fragment.app.FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.remove(permissionDialog);
                    fragmentTransaction.commit();
                }
                androidx.fragment.app.FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(permissionDialog, BaseApplication.getContext().getResources().getString(R.string.usage_special_permission));
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            Log.d(logTag, "showDialog: " + e.getMessage());
        }
    }

    /**
     * Needs at least one checked package. It then saves the adapter's items and tells the listener
     * the unlock succeeded; with nothing checked it shows a toast instead. A null adapter does
     * nothing.
     */
    public final void unlockSelectedApps() {
        if ( adapter != null ) {
            ArrayList<String> pkgList = adapter.getCheckedPackageNames();
            if ( pkgList != null && pkgList.size() > 0 ) {
                adapter.saveItems();
                if ( unLockListener != null ) {
                    unLockListener.unLockSuccess(true);
                }
            } else {
                Toast.makeText(activity,BaseApplication.getContext().getResources().getString(R.string.select_least_one),Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void initData() {

        // Kept in a field so that background work can post to the main thread, and so detach can
        // cut that link by setting it to null.
        handler = activity.handler;

        lockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    String manufacturer = Build.MANUFACTURER;
                    // The gate applies only from Android 10 and only when the manufacturer matches
                    // one of three strings, ignoring case; every other device unlocks straight
                    // away.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (manufacturer.equalsIgnoreCase("xiaomi")
                            ||manufacturer.equalsIgnoreCase("VIVO") ||manufacturer.equalsIgnoreCase("OPPO"))) {

                        if (manufacturer.equalsIgnoreCase("xiaomi")) {
                            // The first manufacturer needs both the app-op check and overlay
                            // permission; the other two need overlay permission only.
                            if (hasAppOpsPermission() && canDrawOverlays(activity)) {
                                unlockSelectedApps();
                            } else {
                                showPermissionDialog();
                            }
                        } else { //vivo, oppo
                            if (canDrawOverlays(activity)) {
                                unlockSelectedApps();
                            } else {
                                showPermissionDialog();
                            }
                        }
                    } else {
                        unlockSelectedApps();
                    }

                } catch ( Exception e ) {
                    Log.d(logTag,"onClick: " + e.getMessage());
                }
            }
        });

        adapter = new AppLockSuggestAdapter(BaseApplication.getContext());
        // Vertical scrolling is turned off so the list does not scroll itself. Together with
        // nested scrolling being off, this leaves scrolling to the enclosing container.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getContext(),LinearLayoutManager.VERTICAL,false) {
            @Override
            public boolean canScrollVertically(){
                return false;
            }
        };
        appList.setLayoutManager(linearLayoutManager);
        appList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        //设置禁止嵌套滑动
        appList.setNestedScrollingEnabled(false);
        //设置RecyclerView的适配器
        appList.setHasFixedSize(true); //Improve performance

        appList.setAdapter(adapter);
        // Called after the adapter is attached so that the posted result can fill it.
        loadAppLocks();
    }

    @Override
    public void initOtherView() {

        // initData uses these three views without null checks, so this must run before it.
        titleView = (TextView)findView(R.id.m_suggest_title);
        appList = (RecyclerView)findView(R.id.m_suggest_rv);
        lockButton = (Button)findView(R.id.m_suggest_btn);

    }

    @Override
    public void initView() {
        // The panel's content is inflated from this stub only when setVisibility first shows it.
        suggestStub = (ViewStub)findView(R.id.m_locker_suggest_layout);
    }

    @Override
    public void detach() {
        // Removes the dialog listener and clears the handler and listener. After this, a load
        // still running skips its UI update and no unlock callback fires.
        try {
            if (permissionDialog != null) {
                permissionDialog.onRemoveListener();
            }
            handler = null;
            unLockListener = null;

        } catch ( Exception e ) {
            Log.d(logTag,"SpeedScanHelper onDestroy: " + e.getMessage() );
        }
        super.detach();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setVisibility(int visibility) {
        try {
            if (suggestStub != null) {
                // ViewStub.inflate may run only once, so the initialized flag limits it to the
                // first show. Once inflated, setVisibility on the stub applies to the inflated
                // view, so later calls just toggle the panel.
                if (visibility == View.VISIBLE && !initialized) { //First time finds view
                    suggestStub.inflate();
                    super.setVisibility(visibility);
                }
                suggestStub.setVisibility(visibility);
            }
        } catch (Exception e) {
            Log.d(logTag, "setVisibility: " + e.getMessage());
        }
    }

    /**
     * Tries two vendor permission activities in turn and falls back to the standard app details
     * screen. A missing activity makes startActivityForResult throw, which moves on to the next
     * attempt. The second attempt reuses the same intent, so the first attempt's extra is still on
     * it. Every route uses request code 10101.
     */
    public final void openOppoPermission(Activity activity) {
        Intent intent = new Intent();
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName","com.gardevex.clean");
            intent.setComponent(new ComponentName("com.color.safecenter","com.color.safecenter.permission.PermissionManagerActivity"));
            activity.startActivityForResult(intent, 10101);
        } catch ( Exception e ) {
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("pkg_name",activity.getPackageName());
                intent.putExtra("app_name",activity.getString(com.gardevex.clean.R.string.app_name));
                intent.putExtra("class_name","com.welab.notificationdemo.MainActivity");
                intent.setComponent(new ComponentName("com.coloros.notificationmanager","com.coloros.notificationmanager.AppDetailPreferenceActivity"));
                activity.startActivityForResult(intent, 10101);
            } catch ( Exception ex ) {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",  activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivityForResult(intent, 10101);
            }
        }
    }

    /**
     * A null or empty manufacturer, or any manufacturer other than the three checked, opens
     * nothing.
     */
    public final void openPermissionSettings() {
        String manufacturer = Build.MANUFACTURER;
        if ( manufacturer != null && !manufacturer.isEmpty() ) {
            if (manufacturer.equalsIgnoreCase("xiaomi")) {
                openMiuiPermission(activity);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                openVivoPermission(activity);
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                openOppoPermission(activity);
            }
        }
    }

    /**
     * The model-string checks choose between a per-app detail screen and a tabbed screen of the
     * same vendor permission manager. If either launch throws, the standard app details settings
     * open instead.
     */
    public final void openVivoPermission(Activity activity) {
        Intent appIntent = null;
        try {
            boolean isY85 = Build.MODEL.contains("Y85");
            String extraKey = "packagename";
            String extraValue;


            // True when the model does not contain "Y85" or contains "Y85A", unless it matches the
            // excluded model string.
            if ((!isY85 || Build.MODEL.contains("Y85A")) && !Build.MODEL.contains("vivo Y53L")) {
                appIntent = new Intent();
                appIntent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                appIntent.setAction("secure.intent.action.softPermissionDetail");
                extraValue = activity.getPackageName();
            }
            else {
                appIntent = new Intent();
                appIntent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
                appIntent.putExtra("packagename", activity.getPackageName());
                extraValue  = "1";
                extraKey = "tabId";
            }

            // extraKey holds the extra key and extraValue its value. The detail route sends
            // "packagename" set to this package, and the tab route sends "tabId" set to "1" on top
            // of "packagename".
            appIntent.putExtra(extraKey, extraValue);
            activity.startActivityForResult(appIntent, 10101);
        }
        catch (Exception e) {
            appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package",  activity.getPackageName(), null);
            appIntent.setData(uri);
            activity.startActivityForResult(appIntent, 10101);
        }
    }

    /**
     * Tries two editor activity classes of the vendor security center in turn, then falls back to
     * the standard app details settings, all with request code 10101.
     */
    public final void openMiuiPermission(Activity activity) {

        try {
            Intent appIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            appIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            appIntent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivityForResult(appIntent, 10101);
        }
        catch (Exception e) {
            try {
                Intent appIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                appIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                appIntent.putExtra("extra_pkgname", activity.getPackageName());
                activity.startActivityForResult(appIntent, 10101);
            } catch ( Exception ex) {
                Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",  activity.getPackageName(), null);
                appIntent.setData(uri);
                activity.startActivityForResult(appIntent, 10101);
            }
        }
    }

    /**
     * Calls checkOpNoThrow by reflection with an integer op code, the caller's uid and this
     * package. Only MODE_ALLOWED gives true. Any other mode, a missing method, a null
     * AppOpsManager or any exception gives false.
     */
    public final boolean hasAppOpsPermission() {
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        int mode = 0;
        try {
            Class<?> appOpsClass = appOps.getClass();

            Method method = appOpsClass.getMethod("checkOpNoThrow", new Class[] { int.class, int.class, String.class });
            Object result = method.invoke(appOps, new Object[] {10021, Process.myUid(), activity.getPackageName()});

            mode = (Integer) result;

            if (mode != AppOpsManager.MODE_ALLOWED) {
              return false;
            }
            return  true;
        }
        catch (Exception ex) {
            Log.d(logTag,"not support");
        }
        return false;
    }

    /**
     * Builds one AppLockData per package and checks it when the package is in the default list.
     * For example, 5 packages with 2 of them in the default list give a title and button formatted
     * with 2. A null or empty package list posts nothing, so the adapter, title and button keep
     * their earlier state.
     */
    public final void loadAppLocks() {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<String> pkgList = AppListUtil.getDefaultAndUserPackages();
                    ArrayList<String> defaultLockedApps = AppListUtil.getDefaultSystemAppPackages();

                    ArrayList<AppLockData> dataList = new ArrayList<>();

                    int lockedNum = 0;
                    if ( pkgList != null && pkgList.size() > 0 ) {
                        for (int index = 0; index < pkgList.size(); index++ ) {
                            AppLockData data = new AppLockData();
                            String pkg = pkgList.get(index);
                            data.setPkgName(pkg);
                            if ( defaultLockedApps != null && defaultLockedApps.contains(pkg)) {
                                data.setChecked(true);
                                ++lockedNum;
                            } else {
                                data.setChecked(false);
                            }
                            dataList.add(data);
                        }

                        //Display
                        // The data is set and the views updated on the main thread. The handler is
                        // null after detach, so a load that finishes later skips the UI update.
                        if ( handler != null ) {
                            // lockedNum changes inside the loop, so its final value is copied to a
                            // final local that the posted Runnable can capture.
                            final int num = lockedNum;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (adapter != null) {
                                            adapter.setData(dataList);
                                            adapter.notifyDataSetChanged();
                                        }
                                        if ( titleView != null ) {
                                            titleView.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.locker_hint), num));
                                        }
                                        if ( lockButton != null ) {
                                            lockButton.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.lock_app), num));
                                        }
                                    } catch ( Exception e ) {
                                        Log.d(logTag,"run: " + e.getMessage());
                                    }
                                }
                            });
                        }
                    }
                } catch ( Exception e ) {
                    Log.d(logTag,"run: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Runs for any request code. Coming back from a settings screen, it unlocks again only if both
     * the app-op check and overlay permission pass.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasAppOpsPermission() && canDrawOverlays(activity)) {
            unlockSelectedApps();
        }

    }

    /**
     * Cleared again in detach.
     */
    public void setUnLockListener(IUnlockListener listener) {
        this.unLockListener = listener;
    }
}
