/*
 * Shows the toolbox tools in a three-column grid and turns a tapped position into the matching
 * activity. ToolboxAdapter reports taps through OnToolboxClickListener.OnClick. That listener is
 * registered in initLayout on the adapter that initData creates, so initData has to run first.
 * initData calls the base class's initData before building the adapter.
 */
package com.gardevex.clean.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.interfaces.OnToolboxClickListener;

import app.ui.adapter.ToolboxAdapter;
import app.util.AppPrefs;
import app.util.ConfigPaths;

/**
 * Toolbox opened from the home grid's tile 5. Positions follow ToolboxNameList: app lock, app
 * manager, game boost, image cleaner, Wi-Fi check, sensitive permissions.
 */
public class MoreActivity extends BaseStayTimeActivity implements OnToolboxClickListener {

    public RelativeLayout titleBar;
    public ScaleButton leftButton;
    public TextView titleText;
    public RecyclerView toolboxList;

    public ToolboxAdapter toolboxAdapter;

    @Override
    public String getLogTag() {
        return "MoreActivity";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_more;
    }

    @Override
    public String getStayPageKey() {
        return "More";
    }

    @Override
    public View getTitleBarView() {
        return titleBar;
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
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_more_title_bar);
        leftButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        toolboxList = findViewById(R.id.m_more_toolbox_rv);

        leftButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(getString(R.string.home_more));
    }

    @Override
    public void initData() {
        super.initData();
        toolboxAdapter = new ToolboxAdapter(this);
        // Three columns, so the six tools listed above fill two full rows.
        toolboxList.setLayoutManager(new GridLayoutManager(this, 3));
        toolboxList.setAdapter(toolboxAdapter);
    }

    @Override
    public void initLayout() {
        leftButton.setOnClickListener(this);
        // Grid taps reach OnClick(int) below through this listener, while the View onClick handles
        // only the back button.
        toolboxAdapter.setListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            onBackPressed();
        }
    }

    @Override
    public void OnClick(int position) {
        Intent intent = null;
        switch (position) {
            case 0:
                // The app lock is entered through its lock screen, which opens AppLockActivity.
                // Once the lock is set up, the screen checks the saved password (102).
                intent = new Intent(this, UnLockActivity.class);
                // The flag is read at tap time, so the code follows the stored state even if the
                // lock was set up after this screen opened.
                intent.putExtra("Unlock_Type", AppPrefs.isFirstEnterAppLock() ? 100 : 102);
                break;
            case 1:
                intent = new Intent(this, AppManagerActivity.class);
                break;
            case 2:
                intent = new Intent(this, GameBoostActivity.class);
                break;
            case 3:
                intent = new Intent(this, ImageManagerActivity.class);
                break;
            case 4:
                intent = new Intent(this, WiFiActivity.class);
                break;
            case 5:
                intent = new Intent(this, SensitivePermissionActivity.class);
                break;
            // An unknown position leaves intent null, so nothing is started.
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
