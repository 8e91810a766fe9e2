/*
 * Builds the list of intercept rows off the main thread and shows them through BlockAdapter.
 * loadInterceptApps runs on the application's executor. It opens the database, inserts a row for
 * each user-installed package, reads each row back and posts the collected rows to the main
 * thread, where the adapter receives them. The switch writes AppPrefs as soon as it changes and
 * redraws every row.
 */
package com.gardevex.clean.activity;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.db.DatabaseHelper;
import com.gardevex.clean.db.InterceptNotification;

import app.ui.adapter.BlockAdapter;
import app.util.AppListUtil;
import app.util.AppPrefs;
import app.util.ConfigPaths;

import java.util.ArrayList;

/**
 * Lists the installed apps whose notifications can be intercepted; each app gets a stored row
 * (not intercepted at first) that BlockAdapter updates when its box is ticked. The switch turns
 * interception on or off as a whole.
 */
public class NotificationInterceptActivity extends BaseLanguageActivity {

    public RelativeLayout titleBar;
    public ScaleButton leftButton;
    public TextView titleText;
    public Switch interceptSwitch;
    public RecyclerView recyclerView;
    public BlockAdapter adapter;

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
        return R.layout.activity_notification_intercept;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
    }

    @Override
    public String getLogTag() {
        return "NotificationInterceptActivity";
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
    public void initViews() {
        titleBar = findViewById(R.id.m_intercept_title_bar);
        leftButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        interceptSwitch = findViewById(R.id.m_intercept_switch);
        recyclerView = findViewById(R.id.m_intercept_rv);

        leftButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(getString(R.string.notify_intercept_title));
    }

    @Override
    public void initData() {
        // The adapter and its layout manager get the application context rather than this
        // activity.
        adapter = new BlockAdapter(BaseApplication.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The switch's own listener is attached only in initLayout. If initData runs first, this
        // setChecked does not write the preference back.
        interceptSwitch.setChecked(AppPrefs.isInterceptNotifications());
        loadInterceptApps();
    }

    @Override
    public void initLayout() {
        leftButton.setOnClickListener(this);
        interceptSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.setInterceptNotifications(isChecked);
                // the rows show their hint icon while interception is off
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adds a row for every user-installed app not stored yet, then shows the stored rows.
     */
    public final void loadInterceptApps() {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on every load, from the background thread, before any insert or query
                    // touches the database.
                    DatabaseHelper.getInstance().initDatabase(BaseApplication.getContext());
                    final ArrayList<InterceptNotification> list = new ArrayList<>();
                    for (String pkg : AppListUtil.getUserInstalledPackages()) {
                        // The new row has interception off. Reading it back afterwards gives the
                        // row as it is stored, including its saved flag, and that is what the list
                        // shows.
                        DatabaseHelper.getInstance().insert(new InterceptNotification(null, false, pkg));
                        InterceptNotification stored = DatabaseHelper.getInstance().queryInterceptApp(pkg);
                        // A package whose row cannot be read back is left out of the list rather
                        // than shown with a default.
                        if (stored != null) {
                            list.add(stored);
                        }
                    }
                    // handler comes from the base class. When it is null, the loaded rows are
                    // never handed to the adapter.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setBlockedList(list);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.d(tag, "loadInterceptApps: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == leftButton) {
            onBackPressed();
        }
    }
}
