/*
 * Shows one app's icon, name and requested permissions, with counts of sensitive and normal ones,
 * and a button that opens its system settings page. initData reads the package name from the
 * package_name intent extra. If one is present, the icon and name are filled at once, and
 * loadPermissions reads the permissions on the app executor, then posts the filtered list and the
 * counts to the UI through handler. With no package name the screen shows only an empty list.
 */
package com.gardevex.clean.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.javabean.AppPermissionInfo;

import app.ui.adapter.AppInfoAdapter;
import app.clean.util.PackageUtil;
import app.util.AppPermissionUtils;
import app.util.ConfigPaths;

import java.util.ArrayList;

public class AppActivity extends BaseLanguageActivity {

    public RelativeLayout titleBar;
    public ScaleButton backButton;
    public TextView titleText;
    public ImageView appIcon;
    public TextView appNameText;
    public TextView permissionCountText;
    public TextView sensitiveCountText;
    public TextView normalCountText;
    public Button viewDetailButton;
    public RecyclerView permissionRecycler;
    public AppInfoAdapter permissionAdapter;
    /**
     * Empty until initData runs; getStringExtra sets it to null when the extra is absent, so every
     * use checks for both null and empty.
     */
    public String packageName = "";


    @Override
    public int getTitleBarHeight() {
        return ConfigPaths.configVersion;
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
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
    public boolean needsTitleBarPadding() {
        return true;
    }

    @Override
    public boolean isNavigationBarColored() {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_app;
    }

    /**
     * 初始化所有相关数据
     */
    @Override
    public void initData() {
        try {
            //接收变量名传参
            Intent intent = getIntent();
            if (intent != null) {
                packageName = intent.getStringExtra("package_name");
            }

            permissionAdapter = new AppInfoAdapter(BaseApplication.getContext());
            permissionRecycler.setLayoutManager(
                    new LinearLayoutManager(BaseApplication.getContext(),
                            RecyclerView.VERTICAL, false));
            permissionRecycler.setAdapter(permissionAdapter);

            if (packageName != null && !packageName.isEmpty()) {
                // Apps without a loadable icon fall back to the generic img_apk drawable.
                Drawable drawable = PackageUtil.getIconFromPkg(BaseApplication.getContext(), packageName);
                if (drawable != null) {
                    appIcon.setImageDrawable(drawable);
                } else {
                    appIcon.setImageResource(R.drawable.img_apk);
                }
                appNameText.setText(PackageUtil.getAppNameFromPkg(BaseApplication.getContext(), packageName));
                //获得权限列表
                loadPermissions();
            }
        } catch (Exception e) {
            // Any failure during setup is logged without the exception, leaving whichever views
            // were already filled.
            Log.d(tag,"initData: AppInfoActivity");
        }
    }

    /**
     * Binds the views that initData and loadPermissions write to, so it must run before them.
     */
    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_app_title_bar);
        backButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        appIcon = findViewById(R.id.m_app_img);
        appNameText = findViewById(R.id.m_app_name);
        permissionCountText = findViewById(R.id.m_app_permission_count);
        normalCountText = findViewById(R.id.m_app_normal_count);
        viewDetailButton = findViewById(R.id.m_app_view_detail_btn);
        sensitiveCountText = findViewById(R.id.m_app_sensitive_count);
        permissionRecycler = findViewById(R.id.m_app_permission_rv);

        backButton.setOnClickListener(this);
        viewDetailButton.setOnClickListener(this);
        backButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(getString(R.string.app_info));
    }

    /**
     * 加载权限列表界面的接口
     */
    public final void loadPermissions() {
        // permissions and items are effectively final locals captured by the posted Runnable, so
        // the UI update shows exactly what the worker built.
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //用工具函数获取信息
                    String[] permissions = AppPermissionUtils.getAppPermissions(packageName, BaseApplication.getContext());
                    // A null permission list or a null filtered list ends the load without
                    // touching the UI, so the counts keep their layout text.
                    if(permissions==null){
                        return;
                    }
                    // Only the filtered list goes to the adapter, while the total count still uses
                    // every requested permission.
                    ArrayList<AppPermissionInfo> items = AppPermissionUtils.getDangerousPermissions(permissions);
                    if(items==null){
                        return;
                    }
                    //UI回到线程
                    if(handler != null){
                        // The normal count is the total minus the adapter's sensitive count; for
                        // example, 12 requested with 3 sensitive shows 9 normal, 3 sensitive and
                        // 12 in the sensitive_item_format text.
                        handler.post(new Runnable() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void run() {
                                //更新UI界面
                                if(permissionAdapter != null){
                                    //获得权限列表
                                    permissionAdapter.setItems(items);
                                    permissionAdapter.notifyDataSetChanged();
                                }
                                //刷新UI界面显示
                                normalCountText.setText(permissions.length - permissionAdapter.getSensitiveCount() + "");
                                sensitiveCountText.setText(permissionAdapter.getSensitiveCount()+"");
                                //拼接文字
                                permissionCountText.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.sensitive_item_format), permissions.length));
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.d(tag, "AppInfoActivity run: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view == backButton){
            onBackPressed();
        } else if(view == viewDetailButton){
            // Opens the system app details page for the package through a package URI; nothing
            // happens when no package was given.
            if (packageName != null && !packageName.isEmpty()) {
                Intent intent = new Intent();
                intent.setData(Uri.fromParts("package", packageName, null));
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                startActivity(intent);
            }
        }
    }
}
