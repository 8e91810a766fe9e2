/*
 * Shows the running-app list for the CPU screen and lets the user pick apps to close. The layout
 * sits in a ViewStub that the first visible setVisibility call inflates, and initData fills the
 * views that initOtherView binds, so it needs them bound first. Package names are loaded on the
 * application executor, and the adapter refresh, the total text and refreshUI are posted back
 * through the activity's handler. Checkbox clicks and per-item changes both end in refreshUI,
 * which keeps the close button's text and visibility in line with the checked count.
 */
package app.clean.helper;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.interfaces.OnKillRunningAppListener;
import com.gardevex.clean.interfaces.OnSpeedCheckAllChange;
import com.gardevex.clean.javabean.BackgroundRunningApp;

import java.util.ArrayList;
import java.util.List;

import app.clean.util.PackageUtil;
import app.ui.adapter.SpeedUpAdapter;
import app.util.AppListUtil;
import app.util.AppPrefs;
import app.util.SizeFormatter;

public class CpuContentHelper extends BaseHelper implements View.OnClickListener {
    /**
     * Receives the checked package names when the close button is pressed; while it is null that
     * click does nothing.
     */
    private OnKillRunningAppListener killListener;
    /**
     * Taken from the host activity in initData, so view updates from the executor thread run
     * through it instead of on that thread.
     */
    private Handler handler;
    private SpeedUpAdapter adapter;
    private TextView contentText;
    private ViewStub contentStub;
    private CheckBox checkBox;
    private TextView totalText;
    private Button killButton;
    private RecyclerView appList;

    @Override
    public void initData() {
        // Any failure, such as a view not yet bound, is logged and the rest of the setup is
        // skipped.
        try {
            handler = activity.handler;
            adapter = new SpeedUpAdapter(BaseApplication.getContext());
            // Fires when per-item checks change the all-checked state, so the header box mirrors
            // the items and the button count is refreshed.
            adapter.setListener(new OnSpeedCheckAllChange() {
                @Override
                public void onChangeAllCheck(boolean allCheck) {
                    if (checkBox != null) {
                        checkBox.setChecked(allCheck);
                    }
                    refreshUI();
                }
            });
            appList.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext(), RecyclerView.VERTICAL, false));
            appList.setItemAnimator(new DefaultItemAnimator());
            appList.setAdapter(adapter);

            // The temperature comes from stored preferences, not from a measurement made here.
            float cpuTemp = AppPrefs.getCpuTemperature();
            String tempFormat = SizeFormatter.formatFloat(cpuTemp, "#0.#");
            contentText.setText(tempFormat);

            loadRunningApps();
        } catch (Exception e) {
            Log.d(logTag, "initData: " + e.getMessage());
        }
    }

    @Override
    public void initOtherView() {
        contentText = (TextView) findView(R.id.m_cpu_content_text);
        checkBox = (CheckBox) findView(R.id.m_cpu_scan_check_box);
        totalText = (TextView) findView(R.id.m_cpu_scan_total_text);
        killButton = (Button) findView(R.id.m_cpu_scan_content_btn);
        appList = (RecyclerView) findView(R.id.m_cpu_scan_content_rv);

        killButton.setOnClickListener(this);
        checkBox.setOnClickListener(this);
    }

    @Override
    public void initView() {
        contentStub = (ViewStub) findView(R.id.m_cpu_scan_content_layout);
    }

    /**
     * 首次显示时加载布局，并设置可见性
     *
     * @param visibility View.VISIBLE、View.INVISIBLE 或 View.GONE
     */
    @Override
    public void setVisibility(int visibility) {
        try {
            boolean show = visibility == View.VISIBLE;
            if (contentStub != null) {
                if (show) {
                    // A ViewStub can be inflated only once, so the inherited initialized flag
                    // guards the call, and super.setVisibility runs only on that first show.
                    if (!initialized) {
                        contentStub.inflate();
                        super.setVisibility(visibility);
                    }
                }
                // After inflation a ViewStub passes setVisibility on to the inflated layout, so
                // later calls show or hide the real content.
                contentStub.setVisibility(visibility);
            }
        } catch (Exception e) {
            Log.d(logTag, "setVisibility: " + e.getMessage());
        }
    }

    /**
     * 加载正在运行的App
     */
    private void loadRunningApps() {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the executor thread; a null or empty result posts nothing, so the
                    // list and texts keep their initial state.
                    List<String> pkgNames = AppListUtil.getRunningAppPackages();
                    if (pkgNames != null && pkgNames.size() > 0) {
                        //说明获取数据成功
                        ArrayList<BackgroundRunningApp> apps = new ArrayList<>();
                        for (int i = 0; i < pkgNames.size(); i++) {
                            BackgroundRunningApp app = new BackgroundRunningApp();
                            String pkg = pkgNames.get(i);
                            String appName = PackageUtil.getAppNameFromPkg(BaseApplication.getContext(), pkg);
                            // Every app starts checked, so right after loading the total and the
                            // close count both equal the number of packages, e.g. 5 packages give
                            // 5.
                            app.setPkgName(pkg).setAppName(appName).setChecked(true);
                            apps.add(app);
                        }
                        // The data is handed over here, but the adapter is told of it only in the
                        // runnable posted below.
                        adapter.setApps(apps);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                totalText.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.speed_total), adapter.getCheckedPackages().size()));
                                refreshUI();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.d(logTag, "run: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The listener gets the checked list first, then the panel is hidden; with no adapter or
        // no listener neither happens.
        if (v == killButton) {
            if (adapter != null && killListener != null) {
                killListener.onDelete(adapter.getCheckedPackages());
                setVisibility(View.GONE);
            }
        } else if (v == checkBox) {
            try {
                if (adapter != null) {
                    // The box has already toggled itself when the click arrives, so its new state
                    // is copied to every item.
                    adapter.setAllChecked(checkBox.isChecked());
                    adapter.notifyDataSetChanged();
                    refreshUI();
                }
            } catch (Exception e) {
                Log.d(logTag, "CpuContentHelper onClick: " + e.getMessage());
            }
        }
    }

    /**
     * The button text carries the checked count and the button shows only when that count is above
     * zero, e.g. 3 checked shows it, 0 makes it INVISIBLE, which keeps its space in the layout.
     */
    private void refreshUI() {
        try {
            if (adapter == null) {
                return;
            }
            List<String> selectedPkgs = adapter.getCheckedPackages();
            int selectedCount = selectedPkgs.size();
            killButton.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.close_app), selectedCount));
            if (selectedCount > 0) {
                killButton.setVisibility(View.VISIBLE);
            } else {
                killButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Log.d(logTag, "refreshUI: " + e.getMessage());
        }
    }

    public void setKillListener(OnKillRunningAppListener killListener) {
        this.killListener = killListener;
    }
}
