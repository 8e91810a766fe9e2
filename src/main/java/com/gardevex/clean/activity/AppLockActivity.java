/*
 * Shows the installed default and user packages as a list of lock entries, each marked checked
 * when its package name is among those stored in AppLockDbHelper, and displays how many are
 * checked. loadAppLockList does the database and package reads on the application's executor,
 * builds one AppLockData per package, then posts to the activity handler to swap the adapter data
 * and update the count text. The right title button opens AppLockSettingActivity and the left one
 * goes back.
 */
package com.gardevex.clean.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.db.AppLockDbHelper;
import com.gardevex.clean.javabean.AppLockData;

import app.ui.adapter.AppLockAdapter;
import app.util.AppListUtil;
import app.util.ConfigPaths;

import java.util.ArrayList;

public class AppLockActivity extends BaseLanguageActivity {

    public RelativeLayout titleBar;
    public ScaleButton leftButton;
    public TextView titleText;
    public ScaleButton rightButton;
    public TextView lockText;
    public RecyclerView recyclerView;
    public AppLockAdapter adapter;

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
        return R.layout.activity_lock_app;
    }

    @Override
    public int getNavigationBarColorRes(){
        return R.color.navigation_bar_color;
    }

    @Override
    public String getLogTag() {
        return "AppLockActivity";
    }

    /**
     * Depends on initViews having already assigned recyclerView, because it is dereferenced here
     * without a null check.
     */
    @Override
    public void initData() {
        // The adapter is created before the list is loaded, so the posted update at the end of
        // loadAppLockList always finds a non-null adapter once this has run.
        adapter = new AppLockAdapter(BaseApplication.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        loadAppLockList();
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_lock_app_title_bar);
        leftButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        rightButton = findViewById(R.id.m_title_right_btn);
        lockText = findViewById(R.id.m_lock_text_app);
        recyclerView = findViewById(R.id.m_lock_app_rv);
        leftButton.setSrcBitmap(R.drawable.icon_back);
        rightButton.setSrcBitmap(R.drawable.ic_notice);
        rightButton.setVisibility(View.VISIBLE);
        titleText.setText(BaseApplication.getContext().getResources().getString(R.string.app_locker));
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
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

    /**
     * The database must be initialised before queryCheckData runs, which is why both happen inside
     * the same task in that order.
     */
    public final void loadAppLockList() {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppLockDbHelper.getInstance().initDatabase(BaseApplication.getContext());
                    final ArrayList<String> checkedList = AppLockDbHelper.getInstance().queryCheckData();
                    final ArrayList<String> list = AppListUtil.getDefaultAndUserPackages();
                    final ArrayList<AppLockData> data = new ArrayList<>();
                    int count = 0;
                    // On a null or empty package list nothing is posted, so the adapter keeps its
                    // previous data and lockText keeps its previous text.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            AppLockData d = new AppLockData();
                            String packageName = list.get(i);
                            d.setPkgName(packageName);
                            // Example: packages [a, b, c] with stored checked list [b] give
                            // entries a=false, b=true, c=false, and count ends at 1.
                            if (checkedList != null && checkedList.contains(packageName)) {
                                d.setChecked(true);
                                count++;
                            } else
                                d.setChecked(false);
                            data.add(d);
                        }
                        // The data is swapped and the view notified on the main thread through the
                        // handler.
                        // The lambda needs an effectively final copy because count keeps changing
                        // in the loop.
                        final int finalCount = count;
                        // With no handler the data is never set, redrawn or counted on screen.
                        if (handler != null) handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.setData(data);
                                    adapter.notifyDataSetChanged();
                                }
                                // Formats the protecting_apps string with the checked count, e.g.
                                // 1 in the example above.
                                if (lockText != null)
                                    lockText.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.protecting_apps), finalCount));
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure in the database or package reads is only logged, and the screen
                    // stays as it was.
                    Log.d(tag, "run: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Exceptions from going back or from starting the settings screen are caught and logged, so a
     * click never crashes the activity.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view == leftButton)
                onBackPressed();
            else if (view == rightButton) startActivity(new Intent(this, AppLockSettingActivity.class));
        } catch (Exception e) {
            Log.d(tag, "onClick: " + e.getMessage());
        }
    }
}
