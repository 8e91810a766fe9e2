/*
 * Lists the user-installed packages and opens UnInstallActivity for the tapped package, passing
 * its name in the pck_name extra. refreshAppList fetches the package names on the application's
 * executor and posts to the handler, which replaces the adapter data, notifies it, and sets the
 * home-data-changed flag in AppPrefs. A new intent carrying refresh="true" reloads the list in an
 * instance that already exists.
 */
package com.gardevex.clean.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.interfaces.OnAppListItemClickListener;

import app.ui.adapter.AppListAdapter;
import app.util.AppListUtil;
import app.util.AppPrefs;
import app.util.ConfigPaths;

import java.util.ArrayList;

public class AppManagerActivity extends BaseLanguageActivity {
    public ConstraintLayout rootLayout;
    public RelativeLayout titleBar;
    public ScaleButton leftButton;
    public TextView titleText;
    public RecyclerView recyclerView;
    public AppListAdapter adapter;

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
        return R.layout.activity_app_list;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.white;
    }

    /**
     * From Android O onward, the light navigation bar flag is added so the bar's icons are drawn
     * dark over the white navigation bar colour returned above; older versions get only the stable
     * layout flag.
     */
    @Override
    public int getSystemUiFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        else
            return View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    }

    @Override
    public String getLogTag() {
        return "AppManagerActivity";
    }

    @Override
    public void initData() {
        // The adapter is created in initData and wired in initLayout, so initLayout has to run
        // after initData.
        adapter = new AppListAdapter(this);
        refreshAppList();
    }

    @Override
    public void initLayout() {
        leftButton.setOnClickListener(this);
        // Each row click passes its package name, which becomes the pck_name extra read by
        // UnInstallActivity.
        adapter.setListener(new OnAppListItemClickListener() {
            @Override
            public void onItemClick(String packageName) {
                Intent intent = new Intent(AppManagerActivity.this, UnInstallActivity.class);
                intent.putExtra("pck_name", packageName);
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initViews() {
        rootLayout = findViewById(R.id.m_app_list_layout);
        titleBar = findViewById(R.id.m_installer_title_bar);
        leftButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        recyclerView = findViewById(R.id.rv_special_list);
        leftButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(getString(R.string.manage_software));
        titleBar.setBackgroundResource(R.drawable.title_bg);
    }

    @Override
    public boolean needsTitleBarPadding() {
        return true;
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public boolean isNavigationBarColored() {
        return true;
    }

    public void refreshAppList() {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The adapter data is replaced on the main thread, right before the notify.
                final ArrayList<String> packageNames = AppListUtil.getUserInstalledPackages();
                // handler is used without a null check here, so it has to exist before the
                // background task finishes.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setPackageNames(packageNames);
                        adapter.notifyDataSetChanged();
                        // The flag is set after each completed refresh, whether or not the list
                        // actually changed.
                        AppPrefs.setHomeDataChanged(true);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == leftButton)
            onBackPressed();
    }

    /**
     * Only an existing instance receiving a new intent reaches this method; the match is exact and
     * case-sensitive, so any value other than "true" or a missing extra leaves the list as it is.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String refresh = intent.getStringExtra("refresh");
            if (refresh != null && refresh.equals("true"))
                refreshAppList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
