/*
 * Shows the speed-up screen from a view stub. Running apps are listed with every entry checked,
 * and the kill button hands the checked package names to a listener. initData wires the adapter,
 * shows the free memory share and starts loadRunningApps. loadRunningApps gathers packages and
 * labels on the application executor and posts the list back on the main thread. The select-all
 * box, the adapter's all-checked callback and updateKillButton keep the box, the count in the
 * button text and the button's visibility in step with the checked items.
 */
package app.clean.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.interfaces.OnKillRunningAppListener;
import com.gardevex.clean.interfaces.OnSpeedCheckAllChange;
import com.gardevex.clean.javabean.BackgroundRunningApp;

import app.clean.junk.SystemInfoUtils;
import app.clean.util.PackageUtil;
import app.ui.adapter.SpeedUpAdapter;
import app.util.AppListUtil;
import app.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class SpeedContentView extends BaseHelper implements View.OnClickListener {

    public TextView speedText; //Memory percentage text

    public ConstraintLayout contentLayout;

    public CheckBox selectAllBox; //select all

    public TextView totalText; //Total number of apps

    public Button killButton; //Close button

    public RecyclerView appList; //Running apps

    public ViewStub contentStub;

    public SpeedUpAdapter appAdapter;

    public OnKillRunningAppListener killListener;

    public Handler uiHandler;

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        try {
            uiHandler = MainThreadHolder.mainHandler;
            appAdapter = new SpeedUpAdapter(BaseApplication.getContext());
            // When the adapter reports that all items became checked or unchecked, the box follows
            // without a click and the button count is refreshed.
            appAdapter.setListener(new OnSpeedCheckAllChange() {
                @Override
                public void onChangeAllCheck(boolean isChecked) {
                    if (selectAllBox != null) {
                        selectAllBox.setChecked(isChecked);
                    }
                    updateKillButton();
                }
            });
            appList.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext(), RecyclerView.VERTICAL, false));
            appList.setItemAnimator(new DefaultItemAnimator());
            appList.setAdapter(appAdapter);
            // Shows the free share of memory, 100 minus the usage; for example, usage 62.5 gives
            // 37.5, formatted with at most one decimal.
            speedText.setText(SizeFormatter.formatFloat(100 - SystemInfoUtils.getMemoryUsagePercent(BaseApplication.getContext()), "#0.#"));

            loadRunningApps();
        } catch (Exception e) {
            Log.d(logTag, "initData: " + e.getMessage());
        }
    }

    @Override
    public void initOtherView() {
        speedText = (TextView) findView(R.id.m_speed_content_text);
        contentLayout = (ConstraintLayout) findView(R.id.constraintLayout);
        selectAllBox = (CheckBox) findView(R.id.m_speed_scan_check_box);
        totalText = (TextView) findView(R.id.m_speed_scan_total_text);
        killButton = (Button) findView(R.id.m_speed_scan_content_btn);
        appList = (RecyclerView) findView(R.id.m_speed_scan_content_rv);
        // Both clicks go to onClick, which tells the views apart by identity.
        selectAllBox.setOnClickListener(this);
        killButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        contentStub = (ViewStub) findView(R.id.m_speed_scan_content_layout);
    }

    @Override
    public void setVisibility(int visibility) {
        try {
            if (contentStub != null) {
                // The stub is inflated and the base class told only on the first VISIBLE request
                // before initialization; later calls just show or hide it.
                if (visibility == View.VISIBLE) {
                    if (!initialized) {
                        contentStub.inflate();
                        super.setVisibility(visibility);
                    }
                }
                contentStub.setVisibility(visibility);
            }
        } catch (Exception e) {
            Log.d(logTag, "setVisibility: " + e.getMessage());
        }
    }


    public final void loadRunningApps() {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> pkgs = AppListUtil.getRunningAppPackages();
                    // A null or empty package list posts nothing, so the list and counts stay as
                    // they were.
                    if (pkgs != null && pkgs.size() > 0) {
                        ArrayList<BackgroundRunningApp> apps = new ArrayList<>();
                        for (int i = 0; i < pkgs.size(); i++) {
                            BackgroundRunningApp info = new BackgroundRunningApp();
                            String pkgName = pkgs.get(i);
                            String label = PackageUtil.getAppNameFromPkg(BaseApplication.getContext(), pkgName);
                            // Every app starts checked, so the total shown below first equals the
                            // number of apps found.
                            info.setPkgName(pkgName).setAppName(label).setChecked(true);
                            apps.add(info);
                        }
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (appAdapter != null) {
                                        appAdapter.setApps(apps);
                                        appAdapter.notifyDataSetChanged();
                                    }
                                    // Counts the checked packages after the adapter holds the new
                                    // list.
                                    totalText.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.speed_total), appAdapter.getCheckedPackages().size()));
                                    updateKillButton();
                                } catch (Exception e) {
                                    Log.d(logTag, "run: " + e.getMessage());
                                }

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
        // Without a listener the button does nothing. With one, the checked packages are handed
        // over and the view is hidden through setVisibility, which never inflates for GONE.
        if (v == killButton) {
            if (appAdapter == null) {
                return;
            }
            if (killListener != null) {
                List<String> pkgs = appAdapter.getCheckedPackages();
                killListener.onDelete(pkgs);
                setVisibility(View.GONE);
            }
        } else if (v == selectAllBox) {
            try {
                if (appAdapter != null) {
                    // The box's state, already toggled by this click, is applied to every item.
                    appAdapter.setAllChecked(selectAllBox.isChecked());
                    appAdapter.notifyDataSetChanged();
                    updateKillButton();
                }
            } catch (Exception e) {
                Log.d(logTag, "SpeedContentHelper onClick: " + e.getMessage());
            }
        }
    }

    /**
     * Puts the checked count into the button text and hides the button while nothing is checked.
     * For example, 3 checked shows 3 and keeps it visible, while 0 makes it INVISIBLE so it keeps
     * its place in the layout.
     */
    public final void updateKillButton() {
        if (appAdapter == null) {
            return;
        }
        int checkedSize = appAdapter.getCheckedPackages().size();
        killButton.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.speed_up_content), checkedSize));
        if (checkedSize > 0) {
            killButton.setVisibility(View.VISIBLE);
        } else {
            killButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setKillListener(OnKillRunningAppListener listener) {
        this.killListener = listener;
    }
}
