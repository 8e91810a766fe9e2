/*
 * Shows the notifications stored in the local database and lets the user open, swipe away or clear
 * them, but only once notification listener access is granted; otherwise it shows a prompt whose
 * button opens the system access screen. initData sets visibility from the current access state
 * and wires the list. onResume reloads the list each time the screen returns, and onActivityResult
 * switches to the list when access was just granted. Loading queries the database on a background
 * executor and posts the rows back through the inherited handler before the adapter and views are
 * touched.
 */
package com.gardevex.clean.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.db.DatabaseHelper;
import com.gardevex.clean.db.NotificationContent;

import app.ui.adapter.NotificationAdapter;
import app.util.AppUtils;
import app.util.ConfigPaths;

import java.util.ArrayList;
import java.util.List;

public class NotificationManagerActivity extends BaseLanguageActivity {

    public ConstraintLayout notificationNotLayout;
    public FrameLayout bannerLayout;
    public Button openButton;
    public ConstraintLayout contentLayout;
    public ViewStub nothingStub;
    public RecyclerView recyclerView;

    public ScaleButton leftButton;
    public TextView titleText;
    public ScaleButton rightButton;
    public RelativeLayout titleBar;

    public Button clearAllButton;
    public ImageView noticeImage;
    /**
     * Created in initData and null until then; the swipe callback, the clear-all click and
     * loadNotificationData all dereference it.
     */
    public NotificationAdapter adapter;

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
        return R.layout.activity_notification;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
    }

    @Override
    public String getLogTag() {
        return "NotificationManagerActivity";
    }

    @Override
    public void initData() {
        // All setup shares one try block, so an exception in the visibility step also skips
        // creating the adapter and attaching it to the list. The views found in initViews must
        // already be set.
        try {
            // Access is checked only here; after this, the layout changes only through
            // onActivityResult, not on resume.
            if (AppUtils.isNotificationAccessEnabled(BaseApplication.getContext())) {
                notificationNotLayout.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                notificationNotLayout.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
            }

            // Swiping an item left or right removes it from the list
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // Drag directions are granted, but onMove returns false, so a drag never
                    // reorders items; only a horizontal swipe acts.
                    return ItemTouchHelper.Callback.makeMovementFlags(
                            ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // The adapter field is read when the swipe happens, not when the callback is
                    // built, so it sees the adapter assigned below. The holder's current adapter
                    // position picks the row to remove.
                    adapter.removeAt(viewHolder.getAdapterPosition());

                }
            });

            itemTouchHelper.attachToRecyclerView(recyclerView);

            adapter = new NotificationAdapter(BaseApplication.getContext());

            adapter.setListener(new NotificationAdapter.NotificationClickListener() {
                @Override
                public void onItemClick(String packageName) {
                    try {

                        // A blank package name ends the click without launching anything.
                        if (packageName == null || packageName.isEmpty()) {
                            return;
                        }

                        PackageManager pm = getPackageManager();
                        // getLaunchIntentForPackage returns null for a package with no launchable
                        // activity; any exception from starting it is caught and logged below, so
                        // the screen does not crash.
                        Intent runningIntent = pm.getLaunchIntentForPackage(packageName);
                        startActivity(runningIntent);
                    } catch (Exception e) {
                        Log.d(tag, "onItemClick: " + e.getMessage());
                    }
                }
            });

            // Vertical and not reversed, so rows appear in the order the adapter holds them.
            recyclerView.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            Log.d(tag, "initData: " + e.getMessage());
        }
    }

    @Override
    public void initLayout() {
        // One click handler serves all four buttons; onClick tells them apart by reference.
        openButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        notificationNotLayout = findViewById(R.id.m_notification_not_layout);
        bannerLayout = findViewById(R.id.m_notification_banner);
        openButton = findViewById(R.id.m_notification_open_btn);
        contentLayout = findViewById(R.id.m_notification_content_layout);
        nothingStub = findViewById(R.id.m_notification_nothing_text);
        recyclerView = findViewById(R.id.m_notification_rv);

        leftButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        rightButton = findViewById(R.id.m_title_right_btn);
        titleBar = findViewById(R.id.m_notification_title_bar);
        clearAllButton = findViewById(R.id.m_notification_empty_btn);
        noticeImage = findViewById(R.id.m_notification_img);

        // INVISIBLE rather than GONE keeps the button's space in the layout; it becomes visible
        // only once the loaded list has items.
        clearAllButton.setVisibility(View.INVISIBLE);
        leftButton.setSrcBitmap(R.drawable.icon_back);
        rightButton.setSrcBitmap(R.drawable.ic_notice);
        titleText.setText(getString(R.string.clean_notification));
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

    public boolean openNotificationSettings() {
        try {
            Intent intent;
            // API 22 and up use the public constant, which does not exist on older versions; those
            // build the intent from the same action string instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            } else {
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            }
            // Request code 10010 is the one onActivityResult checks for.
            startActivityForResult(intent, 10010);
        } catch (ActivityNotFoundException e) {
            // Reached only when no activity handles the action. This route names the Settings
            // component directly and uses startActivity, so it returns no 10010 result.
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(comp);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                startActivity(intent);
            } catch (Exception e1) {
                Log.d(tag, "gotoNotificationAccessSetting: " + e1.getMessage());
                Toast.makeText(NotificationManagerActivity.this, BaseApplication.getContext().getResources().getString(R.string.not_support), Toast.LENGTH_SHORT).show();
                // Returns false only when both routes fail, after the not-supported toast;
                // starting either route returns true. Exceptions other than
                // ActivityNotFoundException from the first route are not caught here.
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the result comes from this screen's settings request and access is now
        // on; if the user returns without granting it, the prompt stays. Example: grant access and
        // press back, and the list appears and NotificationInterceptActivity opens at once.
        if (requestCode == 10010 && AppUtils.isNotificationAccessEnabled(BaseApplication.getContext())) {
            notificationNotLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            startActivity(new Intent(NotificationManagerActivity.this, NotificationInterceptActivity.class));
        }
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by identity against the fields set in initViews.
        if (view == leftButton) {
            onBackPressed();
        } else if (view == rightButton) {
            Intent intent = new Intent(NotificationManagerActivity.this, NotificationInterceptActivity.class);
            startActivity(intent);
        } else if (view == openButton) {
            openNotificationSettings();
        } else if (view == clearAllButton) {
            adapter.clearAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up notifications stored while the screen was in the
        // background.
        loadNotificationData();
    }

    public final void loadNotificationData() {
        // Database setup runs on the calling thread before the query is queued, so the executor
        // task finds the helper initialised.
        DatabaseHelper.getInstance().initDatabase(BaseApplication.getContext());
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null result leaves the current list and visibility untouched.
                    List<NotificationContent> allData = DatabaseHelper.getInstance().queryNotificationAll();
                    if (allData == null) {
                        return;
                    }
                    // The rows are copied into a new list before they cross threads, so the
                    // adapter does not keep the list the database helper returned.
                    ArrayList<NotificationContent> notifications = new ArrayList<>(allData);
                    // With no handler the loaded rows are dropped. Views change only inside the
                    // posted runnable, never on the executor thread.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.replaceAll(notifications);
                                adapter.notifyDataSetChanged();
                                // Example: three stored rows show the list, the icon and the
                                // clear-all button and hide the empty message; zero rows reverse
                                // all four. Setting the ViewStub visible inflates it the first
                                // time, and later calls are forwarded to the inflated view.
                                if (adapter.getItemCount() > 0) {
                                    if (clearAllButton != null) {
                                        clearAllButton.setVisibility(View.VISIBLE);
                                    }
                                    noticeImage.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    nothingStub.setVisibility(View.GONE);
                                } else {
                                    if (clearAllButton != null) {
                                        clearAllButton.setVisibility(View.INVISIBLE);
                                    }
                                    noticeImage.setVisibility(View.INVISIBLE);
                                    recyclerView.setVisibility(View.INVISIBLE);
                                    nothingStub.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.d(tag, "run: " + e.getMessage());
                }
            }
        });
    }

}
