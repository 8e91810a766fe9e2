/*
 * Lets the user pick which installed apps count as games for boosting. initData loads the
 * user-installed packages on the app executor, marks those already saved in AppPrefs as checked,
 * and posts the list to the adapter through handler. Pressing the add button saves the checked
 * package names to AppPrefs and closes the screen; if nothing is checked, it shows a toast
 * instead.
 */
package com.gardevex.clean.activity;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.javabean.BoostData;

import app.ui.adapter.AddGameAdapter;
import app.util.AppListUtil;
import app.util.AppPrefs;
import app.util.ConfigPaths;

import java.util.ArrayList;

/**
 * 游戏选择界面
 */
public class AddGameActivity extends BaseLanguageActivity {

    public RelativeLayout titleBar;
    public ScaleButton backButton;
    public TextView titleText;
    public RecyclerView recyclerView;
    public Button addButton;

    public AddGameAdapter adapter;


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
        return R.color.white;
    }

    @Override
    public int getSystemUiFlags() {
        // Keeps the layout stable across system bar changes. From API 26, where the flag exists,
        // the navigation bar is drawn for a light background to match the white colour from
        // getNavigationBarColorRes.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags = flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        return flags;
    }

    @Override
    public String getLogTag() {
        return "AddGameActivity";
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
        return R.layout.activity_add_game;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // recyclerView must already be bound by initViews.
        adapter = new AddGameAdapter(BaseApplication.getContext());
        recyclerView.setLayoutManager(
                new LinearLayoutManager(BaseApplication.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<String> gameAppPkg = AppListUtil.getUserInstalledPackages();
                    ArrayList<String> selectedGameAppPkgs = AppPrefs.getGameBoostApps();
                    ArrayList<BoostData> items = new ArrayList<>();
                    for (int i=0; i<gameAppPkg.size(); i++) {
                        BoostData item = new BoostData();
                        item.setPkgName(gameAppPkg.get(i)).setChecked(false);
                        // Example: installed a, b and c with b saved gives a unchecked, b checked
                        // and c unchecked; saved names that are no longer installed do not appear
                        // in the list.
                        if(selectedGameAppPkgs.contains(gameAppPkg.get(i))){
                            item.setChecked(true);
                        }
                        items.add(item);
                    }
                    // The items are set and refreshed on the UI thread through handler.
                    //回到UI组件刷新点击UI
                    if (handler != null) {
                        // With no handler the loaded list is discarded and the list stays empty.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure in the package or prefs calls is only logged, leaving the list
                    // empty.
                    Log.d(tag, "run: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void initLayout() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_add_game_title_bar);
        backButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        recyclerView = findViewById(R.id.m_add_game_rv);
        addButton = findViewById(R.id.m_add_game_btn);

        backButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(getString(R.string.add_game));
    }

    @Override
    public void onClick(View view) {
        try {
           if (view == backButton) {
                onBackPressed();
            } else if (view == addButton) {
                if (adapter != null) {
                    ArrayList<String> selectedGameAppPkgs = adapter.getCheckedPackageNames();
                    // An empty selection keeps the screen open and leaves the saved list
                    // untouched, so this screen cannot save an empty list.
                    if (selectedGameAppPkgs.size() > 0 ) {
                        AppPrefs.setGameBoostApps(selectedGameAppPkgs);
                        // Finishing only follows a save, so leaving through the back button
                        // discards the checks.
                        finish();
                    } else {
                        Toast.makeText(BaseApplication.getContext(),
                                BaseApplication.getContext().getResources().getString(R.string.please_select_application),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from the adapter or prefs are logged and the screen stays open.
            Log.d(tag, "onClick: " + e.getMessage());
        }
    }

}
