/*
 * Confirms and launches the uninstall of one app whose package name arrives in the "pck_name"
 * extra. initData shows that app's icon and label, and the uninstall button sends the system
 * ACTION_DELETE request with request code 10002. When that request returns, onActivityResult
 * checks whether the package is still installed and, only if it is gone, opens AppManagerActivity
 * with a refresh extra. Clicks on the back button and the uninstall button are recorded through
 * EventTracker.
 */
package com.gardevex.clean.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;

import app.clean.util.PackageUtil;
import app.util.ConfigPaths;
import app.util.EventTracker;

public class UnInstallActivity extends BaseLanguageActivity {

    /* title bar 根视图 */
    public RelativeLayout titleBar;
    /* 返回 */
    public ScaleButton leftButton;
    /* 标题文字 */
    public TextView titleText;
    /* 名字 */
    public TextView nameText;
    /* 图标 */
    public ImageView iconImage;
    /* 卸载按钮 */
    public Button uninstallButton;
    /* 包名 */
    public String packageName;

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
        return R.layout.activity_un_install;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.white;
    }

    @Override
    public int getSystemUiFlags() {
        // The light navigation bar flag asks for dark navigation icons and exists only from API
        // 26, so older versions get the layout-stable flag alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            return View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
    }

    @Override
    public String getLogTag() {
        return UnInstallActivity.class.getSimpleName();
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

    @Override
    public void initData() {
        try {
            Intent intent = getIntent();
            if (null != intent) {
                // packageName is kept in a field because both the uninstall intent and the later
                // install check use it; it stays null if the extra is absent.
                packageName = intent.getStringExtra("pck_name");
                Drawable icon = PackageUtil.getIconFromPkg(UnInstallActivity.this, packageName);
                // A null icon falls back to the img_apk drawable, and any exception from either
                // lookup is only logged.
                if (icon != null) {
                    iconImage.setImageDrawable(icon);
                } else {
                    iconImage.setImageResource(R.drawable.img_apk);
                }
                nameText.setText(PackageUtil.getAppNameFromPkg(UnInstallActivity.this, packageName));
            }
        } catch (Exception e) {
            Log.d(tag, "initData: " + e.getMessage());
        }
    }

    @Override
    public void initLayout() {
        leftButton.setOnClickListener(this);
        uninstallButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_uninstall_title_bar);
        leftButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        nameText = findViewById(R.id.m_uninstall_name);
        iconImage = findViewById(R.id.m_uninstall_img);
        uninstallButton = findViewById(R.id.m_uninstall_btn);

        leftButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(getString(R.string.uninstall_app));
        titleBar.setBackgroundResource(R.drawable.title_bg);
    }

    /**
     * 判断指定包名的 App 是否已安装。
     *
     * @param context 当前上下文
     * @param pkgName 目标包名（例如 com.example.demo）
     * @return 若已安装返回 true，否则 false
     */
    public final boolean isAppInstalled(Context context, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            // flags 设为 0 即可，未找到包时抛出 NameNotFoundException
            info = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException, info stays null, and that is how a missing package becomes
            // false.
            Log.d(tag, "checkAppInstalled: " + e.getMessage());
        }
        return info != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored; only whether the package still exists decides. For example,
        // if the user cancels the system dialog the package is still installed, so nothing
        // happens; after a real uninstall, AppManagerActivity starts with refresh set to the
        // string "true".
        if (requestCode == 10002) {
            // With a null or empty packageName, isAppInstalled returns false, so this branch is
            // taken as well.
            if (!isAppInstalled(this, packageName)) {
                Intent intent = new Intent(this, AppManagerActivity.class);
                intent.putExtra("refresh", "true");
                startActivity(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            EventTracker.getInstance().trackEvent(R.string.uninstall_back_button);
            onBackPressed();
        } else if (v == uninstallButton) {
            try {
                EventTracker.getInstance().trackEvent(R.string.uninstall_button);
                // The package: scheme URI tells ACTION_DELETE which app to remove, and starting it
                // for result with 10002 is what lets onActivityResult run the install check
                // afterwards.
                Uri uri = Uri.parse("package:" + packageName);
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(uri);
                startActivityForResult(intent, 10002);
            } catch (Exception e) {
                // If no activity handles the delete intent, the exception is logged and the screen
                // stays as it is.
                Log.d(tag, "UnInstallActivity onClick: " + e.getMessage());
            }
        }
    }
}
