/*
 * Lists device threats inside a ViewStub: user apps holding dangerous permissions, an enabled ADB
 * setting, and a Wi-Fi network that is not the saved one or fails the security check. loadThreats
 * builds these rows on the application executor and posts them through the activity's handler into
 * the adapter, then updates the count text and hides the progress bar. It runs from initData and
 * again on every onResume. Tapping a row opens the sensitive-permission screen or developer
 * settings, or asks the OnThreatsListener for a permission. isOnlySensitiveThreat repeats the same
 * checks synchronously.
 */
package app.clean.helper;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.activity.SensitivePermissionActivity;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.interfaces.OnThreatsListener;
import com.gardevex.clean.javabean.AppPermissionInfo;
import com.gardevex.clean.javabean.ThreatsData;

import java.util.ArrayList;

import app.ui.adapter.ThreatsAdapter;
import app.util.AppListUtil;
import app.util.AppPrefs;
import app.util.AppPermissionUtils;
import app.util.WifiUtils;

public class OptimizeResultHelper extends BaseHelper {

    /**
     * Set in initView and cleared in detach. loadThreats does nothing while it is null, so no rows
     * are posted after detach.
     */
    public Handler handler;
    public ViewStub layoutStub;
    public ProgressBar progressBar;

    public TextView titleText;
    public RecyclerView threatsList;

    public ThreatsAdapter adapter;
    /**
     * Asked for a permission when the wifi row is tapped; cleared in detach.
     */
    public OnThreatsListener listener;

    @Override
    public void initData() {
        try {
            adapter = new ThreatsAdapter(BaseApplication.getContext());
            adapter.setListener(new ThreatsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String type) {
                    // These type strings must match the ones loadThreats sets; a row of any other
                    // type ignores taps.
                    if (type.equals("sensitive")) {
                        Intent intent = new Intent(activity, SensitivePermissionActivity.class);
                        activity.startActivity(intent);
                    } else if (type.equals("usb")) {
                        openDevelopmentSettings();
                    } else if (type.equals("wifi")) {
                        if (listener != null) {
                            listener.onRequestPermission();
                        }
                    }
                }
            });
            threatsList.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext(), RecyclerView.VERTICAL, false));
            threatsList.setAdapter(adapter);
            // The bar stays visible until the posted update from loadThreats hides it.
            progressBar.setVisibility(View.VISIBLE);
            // The adapter and views must be set before this call, since loadThreats returns at
            // once when the adapter, titleText or handler is null.
            loadThreats();
        } catch (Exception e) {
            Log.d(logTag, "OptimizeResultHelper initData: " + e.getMessage());
        }
    }

    @Override
    public void initOtherView() {
        try {
            titleText = (TextView) findView(R.id.m_threats_text);
            threatsList = (RecyclerView) findView(R.id.m_threats_rv);
            progressBar = (ProgressBar) findView(R.id.m_threats_progress);
        } catch (Exception e) {
            Log.d(logTag, "OptimizeResultHelper initOtherView: " + e.getMessage());
        }
    }

    @Override
    public void initView() {
        try {
            layoutStub = (ViewStub) findView(R.id.m_threats_layout);
            // loadThreats needs this non-null; without it, no scan is started.
            handler = activity.handler;
        } catch (Exception e) {
            Log.d(logTag, "OptimizeResultHelper initView: " + e.getMessage());
        }
    }

    @Override
    public void detach() {
        // Nulling the handler makes later loadThreats calls return early and stops a scan still
        // running from posting its rows. The listener is dropped, so taps after detach reach
        // nothing.
        handler = null;
        listener = null;
        super.detach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rescans, so changes made in settings or on the permission screen show up on
        // return.
        loadThreats();
    }

    @Override
    public void setVisibility(int visibility) {
        try {
            if (layoutStub != null) {
                if (visibility == View.VISIBLE && !initialized) {
                    layoutStub.inflate();
                    super.setVisibility(visibility);
                }
                layoutStub.setVisibility(visibility);
            }
        } catch (Exception e) {
            Log.d(logTag, "OptimizeResultHelper setVisibility: " + e.getMessage());
        }
    }

    /**
     * Runs on the caller's thread and scans every user-installed package, so it can be slow. It
     * returns true only when the sensitive row is the only threat. For example, apps with
     * dangerous permissions, ADB off and the saved secure Wi-Fi connected give true; turning ADB
     * on gives false.
     */
    public boolean isOnlySensitiveThreat() {
        boolean result = false;
        ArrayList<ThreatsData> items = new ArrayList<>();
        ArrayList<String> apps = AppListUtil.getUserInstalledPackages();
        int count = 0;
        for (int i = 0; i < apps.size(); i++) {
            String[] permissions = AppPermissionUtils.getAppPermissions(apps.get(i), BaseApplication.getContext());
            if (permissions != null) {
                ArrayList<AppPermissionInfo> dangerousInfoList = AppPermissionUtils.getDangerousPermissions(permissions);
                if (dangerousInfoList != null && dangerousInfoList.size() > 0) {
                    count = count + 1;
                }
            }
        }
        if (count > 0) {
            ThreatsData data = new ThreatsData();
            data.setType("sensitive");
            items.add(data);
        }
        if (AppPermissionUtils.isAdbEnabled()) {
            ThreatsData data = new ThreatsData();
            data.setType("usb");
            items.add(data);
        }
        // the current network counts as protected only if it is the saved one and passes the check
        String wifiName = WifiUtils.getCurrentWifiName();
        // A missing current name or an empty saved name both count as a Wi-Fi threat.
        if (wifiName != null && !AppPrefs.getWifiName().equals("")) {
            // For example, saved Home with current Cafe adds the row. Saved Home with current Home
            // adds it only when isWifiSecure returns false.
            if (!AppPrefs.getWifiName().equals(wifiName) || !WifiUtils.isWifiSecure()) {
                ThreatsData data = new ThreatsData();
                data.setType("wifi");
                items.add(data);
            }
        } else {
            ThreatsData data = new ThreatsData();
            data.setType("wifi");
            items.add(data);
        }

        if (items.size() == 1 && items.get(0) != null && items.get(0).getType().equals("sensitive")) {
            result = true;
        }
        return result;
    }

    /**
     * Quietly does nothing until the adapter, titleText and handler are all set. Each call starts
     * a new background scan.
     */
    public final void loadThreats() {
        if (adapter == null) return;
        if (titleText == null) return;
        if (handler == null) return;
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<ThreatsData> items = new ArrayList<>();
                    ArrayList<String> apps = AppListUtil.getUserInstalledPackages();
                    int count = 0;
                    // count is the number of apps with at least one dangerous permission, not the
                    // number of permissions; three apps holding two each give 3.
                    for (int i = 0; i < apps.size(); i++) {
                        String[] permissions = AppPermissionUtils.getAppPermissions(apps.get(i), BaseApplication.getContext());
                        if (permissions != null) {
                            ArrayList<AppPermissionInfo> dangerousInfoList = AppPermissionUtils.getDangerousPermissions(permissions);
                            if (dangerousInfoList != null && dangerousInfoList.size() > 0) {
                                count = count + 1;
                            }
                        }
                    }
                    if (count > 0) {
                        ThreatsData data = new ThreatsData();
                        // Only the sensitive row carries a non-zero count; the usb and wifi rows
                        // use 0.
                        data.setCount(count);
                        data.setIconRes(R.drawable.ic_app_permission);
                        data.setType("sensitive");
                        data.setContentFormat(BaseApplication.getContext().getResources().getString(R.string.sensitive_format));
                        items.add(data);
                    }

                    if (AppPermissionUtils.isAdbEnabled()) {
                        ThreatsData data = new ThreatsData();
                        data.setCount(0);
                        data.setIconRes(R.drawable.ic_item_usb);
                        data.setType("usb");
                        data.setContentFormat(BaseApplication.getContext().getResources().getString(R.string.usb_format));
                        items.add(data);
                    }

                    String wifiName = WifiUtils.getCurrentWifiName();
                    // Same Wi-Fi rule as isOnlySensitiveThreat: no current name, no saved name, a
                    // different name or a failed security check adds the row.
                    if (wifiName != null && !AppPrefs.getWifiName().equals("")) {
                        if (!AppPrefs.getWifiName().equals(wifiName) || !WifiUtils.isWifiSecure()) {
                            ThreatsData data = new ThreatsData();
                            data.setCount(0);
                            data.setIconRes(R.drawable.ic_item_wifi);
                            data.setType("wifi");
                            data.setContentFormat(BaseApplication.getContext().getResources().getString(R.string.wifi_protenction_disabled));
                            items.add(data);
                        }
                    } else {
                        ThreatsData data = new ThreatsData();
                        data.setCount(0);
                        data.setIconRes(R.drawable.ic_item_wifi);
                        data.setType("wifi");
                        data.setContentFormat(BaseApplication.getContext().getResources().getString(R.string.wifi_protenction_disabled));
                        items.add(data);
                    }
                    // Checked again because detach may have nulled the handler while the scan was
                    // running.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                // The count ranges from 0 to 3, since each threat type adds at
                                // most one row.
                                titleText.setText("" + adapter.getItemCount());
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.d("CF", "run: " + e.getMessage());
                }
            }
        });
    }

    public void setOnThreatsListener(OnThreatsListener listener) {
        this.listener = listener;
    }

    /**
     * Tries three ways to open developer options, each only if the previous startActivity threw.
     * If all three fail, nothing is shown and no error is logged.
     */
    public final void openDevelopmentSettings() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            activity.startActivity(intent);
        } catch (Exception ex) {
            try {
                // This fallback names the settings app's development screen component directly.
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings");
                Intent intent = new Intent();
                intent.setComponent(cn);
                intent.setAction("android.intent.action.View");
                activity.startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                    activity.startActivity(intent);
                } catch (Exception exx) {

                }
            }
        }
    }
}
