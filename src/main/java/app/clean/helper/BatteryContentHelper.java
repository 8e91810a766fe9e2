/*
 * Shows the running app packages for the battery screen inside a ViewStub that is inflated the
 * first time it is shown, lets the user check or uncheck them, and hands the checked packages to a
 * kill listener. initView finds the stub, initOtherView binds the views inside the inflated
 * layout, and initData wires the adapter and starts loadRunningApps. loadRunningApps builds the
 * list on the application executor and posts the result through the activity's handler. The header
 * checkbox, the adapter's all-checked callback and refreshUI keep the checkbox, the total text and
 * the kill button in step with the adapter's checked set.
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

public class BatteryContentHelper extends BaseHelper implements View.OnClickListener {

    /**
     * Taken from the activity in initData before loadRunningApps runs, because the loaded list is
     * posted back to the main thread through it.
     */
    public Handler handler;

    public TextView contentText, totalText;
    public ViewStub layoutStub;
    public CheckBox checkBox;
    public Button killButton;
    public RecyclerView appList;

    public SpeedUpAdapter adapter;
    /**
     * Receives the checked packages when the kill button is pressed; while it is null, pressing
     * the button does nothing.
     */
    public OnKillRunningAppListener killListener;

    @Override
    public void initData() {
        try {
            handler = activity.handler;
            adapter = new SpeedUpAdapter(BaseApplication.getContext());
            // The callback's flag is copied onto the header checkbox, then refreshUI recounts the
            // checked rows for the button.
            adapter.setListener(new OnSpeedCheckAllChange() {
                @Override
                public void onChangeAllCheck(boolean isAllChecked) {
                    if (checkBox != null) {
                        checkBox.setChecked(isAllChecked);
                    }
                    refreshUI();
                }
            });
            appList.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext(), RecyclerView.VERTICAL, false));
            appList.setItemAnimator(new DefaultItemAnimator());
            appList.setAdapter(adapter);

            // The stored battery level is shown as bare number text, with no unit added here.
            contentText.setText(String.valueOf(AppPrefs.getBatteryLevel()));
            loadRunningApps();
        } catch (Exception e) {
            Log.d(logTag, "initData: " + e.getMessage());
        }
    }

    @Override
    public void initOtherView() {
        contentText = (TextView) findView(R.id.m_battery_content_text);
        checkBox = (CheckBox) findView(R.id.m_battery_scan_check_box);
        totalText = (TextView) findView(R.id.m_battery_scan_total_text);
        killButton = (Button) findView(R.id.m_battery_scan_content_btn);
        appList = (RecyclerView) findView(R.id.m_battery_scan_content_rv);

        // One click handler serves both views; onClick tells them apart by reference.
        killButton.setOnClickListener(this);
        checkBox.setOnClickListener(this);
    }

    @Override
    public void initView() {
        layoutStub = (ViewStub) findView(R.id.m_battery_scan_content_layout);
    }

    @Override
    public void setVisibility(int visibility) {
        try {
            if (layoutStub != null) {
                // Inflation happens only on a VISIBLE call while the inherited initialized flag is
                // false, because inflating a ViewStub a second time throws. A GONE call before the
                // first show inflates nothing.
                if (visibility == View.VISIBLE && !initialized) {
                    layoutStub.inflate();
                    super.setVisibility(visibility);
                }
                // After inflation, ViewStub.setVisibility is forwarded to the inflated layout, so
                // later calls simply show or hide it.
                layoutStub.setVisibility(visibility);
            }
        } catch (Exception e) {
            Log.d(logTag, "setVisibility: " + e.getMessage());
        }
    }

    /**
     * Package lookup and app-name resolution run off the main thread. Every found package starts
     * checked, so right after loading the button counts all of them. A null or empty result posts
     * nothing and leaves the previous list on screen.
     */
    public final void loadRunningApps() {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> apps = AppListUtil.getRunningAppPackages();
                    if (apps != null && apps.size() > 0) {
                        ArrayList<BackgroundRunningApp> items = new ArrayList<>();
                        for (int i = 0; i < apps.size(); i++) {
                            BackgroundRunningApp app = new BackgroundRunningApp();
                            String packageName = apps.get(i);
                            String appName = PackageUtil.getAppNameFromPkg(BaseApplication.getContext(), packageName);
                            app.setPkgName(packageName).setAppName(appName).setChecked(true);
                            items.add(app);
                        }
                        // The adapter data is replaced and refreshed on the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.setApps(items);
                                    adapter.notifyDataSetChanged();
                                }
                                // Right after loading, every row is checked, so the total equals
                                // the package count; for example, 7 running packages put 7 into
                                // the speed_total format.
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
    public void onClick(View view) {
        // The kill button passes the checked list to the listener and then hides this whole
        // section. Without both the adapter and the listener, nothing happens.
        if (view == killButton) {
            if (adapter != null && killListener != null) {
                killListener.onDelete(adapter.getCheckedPackages());
                setVisibility(View.GONE);
            }
        } else if (view == checkBox) {
            try {
                if (adapter != null) {
                    // The click has already toggled the checkbox, so its new state is pushed to
                    // every row before the button is recounted.
                    adapter.setAllChecked(checkBox.isChecked());
                    adapter.notifyDataSetChanged();
                    refreshUI();
                }
            } catch (Exception e) {
                Log.d(logTag, "BatteryContentHelper onClick: " + e.getMessage());
            }
        }
    }

    /**
     * Labels the button with the checked count and hides it with INVISIBLE, which keeps its layout
     * space, when the count is zero. For example, 3 checked rows show close_app formatted with 3,
     * and the button is visible.
     */
    public final void refreshUI() {
        try {
            if (adapter == null) {
                return;
            }
            int checked = adapter.getCheckedPackages().size();
            killButton.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.close_app), checked));
            if (checked > 0) {
                killButton.setVisibility(View.VISIBLE);
            } else {
                killButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Log.d(logTag, "refreshUI: " + e.getMessage());
        }
    }

    public void setOnKillRunningAppListener(OnKillRunningAppListener killListener) {
        this.killListener = killListener;
    }
}
