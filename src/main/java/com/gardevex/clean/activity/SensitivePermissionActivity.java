/*
 * Lists user-installed apps that hold at least one permission classed as dangerous, with the
 * number of such permissions per app. initViews binds the views. initData then builds the adapter,
 * shows the loading indicator and calls loadPermissions. That method scans packages on the
 * application executor and posts the finished list back through the handler, which fills the
 * adapter, shows the app count and hides the indicator. Tapping a row opens AppActivity for that
 * package.
 */
package com.gardevex.clean.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.PermissionAdapter;
import app.util.AppListUtil;
import app.util.AppPermissionUtils;
import app.util.ConfigPaths;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.javabean.AppPermissionInfo;
import com.gardevex.clean.javabean.Permission;

import java.util.ArrayList;

public class SensitivePermissionActivity extends BaseLanguageActivity {

    public RelativeLayout titleBar;
    public ScaleButton backButton;
    public TextView titleText;
    public ProgressBar loadingView;

    public TextView appCountText;
    public RecyclerView permissionList;

    public PermissionAdapter adapter;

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
        return R.layout.activity_permission;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.white;
    }

    /**
     * SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26 (O), so older devices get the
     * layout-stable flag alone.
     */
    @Override
    public int getSystemUiFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            return View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
    }

    /**
     * Needs permissionList and loadingView bound by initViews before it runs. Any exception here
     * is only logged, and loadPermissions is then never called.
     */
    @Override
    public void initData() {
        try {
            adapter = new PermissionAdapter(BaseApplication.getContext());
            // The adapter reports only the package name of the tapped row, which is passed to
            // AppActivity under the extra key package_name.
            adapter.setListener(new PermissionAdapter.PermissionClickListener() {
                @Override
                public void onItemClick(String pkg) {
                    Intent i = new Intent(SensitivePermissionActivity.this, AppActivity.class);
                    i.putExtra("package_name", pkg);
                    startActivity(i);
                }
            });
            permissionList.setLayoutManager(
                    new LinearLayoutManager(BaseApplication.getContext(), LinearLayoutManager.VERTICAL, false));
            permissionList.setAdapter(adapter);
            // The indicator is shown before the background scan starts and is hidden only by the
            // posted result runnable.
            loadingView.setVisibility(View.VISIBLE);
            loadPermissions();
        } catch (Exception e) {
            Log.d(tag, "initData: " + e.getMessage());
        }
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_permission_title_bar);
        backButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);

        appCountText = findViewById(R.id.m_permission_app_count);
        permissionList = findViewById(R.id.m_permission_rv);
        loadingView = findViewById(R.id.m_permission_loading_img);

        backButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(getString(R.string.sensitive_permission));
        backButton.setOnClickListener(this);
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
    public boolean isStatusBarTransparent() {
        return true;
    }

    /**
     * Does the package and permission lookups off the main thread on the shared application
     * executor; only the final list crosses back to the UI.
     */
    public final void loadPermissions() {
        MyApplication.getInstance()
                .getExecutor()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ArrayList<String> pkgs = AppListUtil.getUserInstalledPackages();

                                    ArrayList<Permission> permissions = new ArrayList<>();

                                    // Each package is checked in turn: its full permission list is
                                    // filtered down to dangerous ones, and the app is kept only if
                                    // that filtered list is non-null and non-empty.
                                    for (int i = 0; i < pkgs.size(); i++) {
                                        ArrayList<AppPermissionInfo> sensitivePermission =
                                                AppPermissionUtils.getDangerousPermissions(
                                                        AppPermissionUtils.getAppPermissions(
                                                                pkgs.get(i), BaseApplication.getContext()));
                                        if (sensitivePermission != null && sensitivePermission.size() > 0) {
                                            // For example, a package with three dangerous
                                            // permissions yields one Permission entry with count
                                            // 3, and a package with none adds nothing.
                                            Permission p = new Permission();
                                            p.setPkgName(pkgs.get(i));
                                            p.setCount(sensitivePermission.size());
                                            permissions.add(p);
                                        }
                                    }

                                    // The data is set and the adapter refreshed on the main thread
                                    // below.
                                    handler
                                            .post(
                                                    new Runnable() {
                                                        @SuppressLint("SetTextI18n")
                                                        @Override
                                                        public void run() {
                                                            // Replaces the adapter's data with the complete list
                                                            // in one step, then notifyDataSetChanged redraws
                                                            // every row.
                                                            adapter.setPermissions(permissions);
                                                            adapter.notifyDataSetChanged();
                                                            // Shows the number of apps kept, not the number of
                                                            // permissions; with two matching apps the text
                                                            // becomes 2.
                                                            appCountText.setText("" + adapter.getItemCount());
                                                            loadingView.setVisibility(View.INVISIBLE);
                                                        }
                                                    });
                                } catch (Exception e) {
                                    // If any lookup throws, the whole scan is dropped. No result
                                    // is posted, so the list stays empty and the loading indicator
                                    // stays visible.
                                    Log.d(tag, "Sensitive run: " + e.getMessage());
                                }
                            }
                        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; other clicks routed here do nothing.
        if (view == backButton) {
            try {
                onBackPressed();
            } catch (Exception e) {
                Log.d(tag, "onClick: " + e.getMessage());
            }
        }
    }
}
