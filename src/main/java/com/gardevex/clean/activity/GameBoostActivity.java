/*
 * Shows a game booster screen: a horizontal list of saved game packages, a performance meter fed
 * by CPU temperature and memory usage, and one button that either starts boosting the checked game
 * or removes checked entries, depending on the adapter's mode. Battery broadcasts are received
 * only between onResume and onPause, and each one schedules a meter and text refresh one second
 * later on the handler. Each onResume also rebuilds the game list on the application executor and
 * posts it back to the handler for the adapter. The adapter reports mode changes through its click
 * listener, which relabels the button, and a back press in remove mode returns to boost mode
 * instead of closing the screen.
 */
package com.gardevex.clean.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.gardevex.clean.interfaces.OnGameClickListener;
import com.gardevex.clean.javabean.BoostData;
import com.gardevex.clean.receiver.BatteryBroadcastReceiver;
import com.gardevex.clean.widget.PerformanceMeterView;

import app.ui.adapter.GameBoostAdapter;
import app.clean.junk.SystemInfoUtils;
import app.util.AppListUtil;
import app.util.AppPrefs;
import app.util.ConfigPaths;
import app.util.LongSizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class GameBoostActivity extends BaseLanguageActivity {
    public RelativeLayout titleBar;
    public ScaleButton backButton;
    public TextView titleText;

    public PerformanceMeterView performanceView;
    public TextView memoryText;
    public TextView temperatureText;
    public Button boostButton;

    public BatteryBroadcastReceiver batteryReceiver;

    public RecyclerView boostList;
    public GameBoostAdapter boostAdapter;
    /**
     * Temperature bounds in degrees used to scale the CPU reading into a 0 to 100 share of the
     * meter; readings outside them are clamped, so the 64-degree span maps 36 or less to 0 and 100
     * or more to 100.
     */
    public int minTemp = 36;
    public int maxTemp = 100;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_game_boost;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
    }

    @Override
    public View getTitleBarView() {
        return titleBar;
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

    @Override
    public int getTitleBarHeight() {
        return ConfigPaths.configVersion;
    }

    @Override
    public String getLogTag() {
        return "GameBoostActivity";
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_game_title_bar);
        backButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);

        performanceView = findViewById(R.id.m_game_performance_view);
        memoryText = findViewById(R.id.m_game_memory_text);
        temperatureText = findViewById(R.id.m_game_temperature_text);
        boostButton = findViewById(R.id.m_game_btn);
        boostList = findViewById(R.id.m_game_rv);

        backButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(getString(R.string.game_booster));
    }

    @Override
    public void initData() {
        //注册电池电量变化
        batteryReceiver = new BatteryBroadcastReceiver();
        // Each battery broadcast schedules one refresh of the meter and texts. Because battery
        // changes are a sticky broadcast, registering in onResume also delivers the current state
        // at once, so the readout refreshes about one second after every resume.
        batteryReceiver.setOnBatteryChangedListener(new BatteryBroadcastReceiver.OnBatteryChangedListener() {
            @Override
            public void onBatteryChanged() {
                // The refresh is skipped entirely when handler is null; no retry is scheduled.
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                float cpuTemperature = AppPrefs.getCpuTemperature();
                                int memoryUsagePercent = SystemInfoUtils.getMemoryUsagePercent(BaseApplication.getContext());

                                float tempFloat = cpuTemperature;
                                tempFloat = tempFloat < minTemp ? minTemp : tempFloat;
                                tempFloat = tempFloat > maxTemp ? maxTemp : tempFloat;
                                // Worked example: a reading of 50 degrees gives (50 - 36) / 64 *
                                // 100 = 21.875, while 20 degrees is clamped to 36 and gives 0.
                                float tempPercent = (tempFloat - minTemp) * 1.0f / (maxTemp - minTemp) * 100;
                                float memoryPercent = memoryUsagePercent;
                                // The two percentages are added and divided by 200, so the meter
                                // receives a fraction from 0 to 1: 21.875 and 60 percent memory
                                // give 81.875 / 200, about 0.409.
                                float totalPercent = (tempPercent + memoryPercent) / 200;
                                performanceView.setPerformancePercent(totalPercent);
                                // Starts three-second count-up animations from zero for both
                                // texts. Their frame updates keep rewriting the two texts after
                                // the direct setText calls below, so the animated values are what
                                // the user sees until the animations end.
                                updateDisplay(GameBoostActivity.this, cpuTemperature, memoryUsagePercent);
                                temperatureText.setText("" + cpuTemperature);
                                memoryText.setText(LongSizeFormatter.formatFloat(memoryPercent, "#0.#"));

                            } catch (Exception e) {
                                Log.d(tag, "run: " + e.getMessage());
                            }
                        }
                    }, 1000);
                }
            }
        });


        //应用adapter
        boostAdapter = new GameBoostAdapter(BaseApplication.getContext());
        // Position 0 is the add entry that loadGameList always puts first, so tapping it opens the
        // screen for adding games; taps on other positions do nothing here.
        boostAdapter.setGameClickListener(new OnGameClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    Intent addGameIntent = new Intent(GameBoostActivity.this, AddGameActivity.class);
                    startActivity(addGameIntent);
                }
            }

            @Override
            public void onChangeMode(final int mode) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mode == 1) {
                                boostButton.setText(BaseApplication.getContext().getResources().getString(R.string.remove));
                            } else if (mode == 0) {
                                boostButton.setText(BaseApplication.getContext().getResources().getString(R.string.boost));
                            }
                        }
                    });
                }
            }
        });


        // Games scroll horizontally in a single row; the recycled view pool is cleared before the
        // adapter is attached.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getContext(), LinearLayoutManager.HORIZONTAL, false);
        boostList.setLayoutManager(linearLayoutManager);
        boostList.getRecycledViewPool().clear();
        boostList.setAdapter(boostAdapter);
    }

    @Override
    public void initLayout() {
        // Both the back button and the boost button are routed to onClick.
        backButton.setOnClickListener(this);
        boostButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // The battery receiver is registered only while the screen is visible, and each resume
        // reloads the list, so games added in the add-game screen appear on return.
        super.onResume();
        //注册电池广播
        registerBatteryReceiver();
        //加载游戏列表
        loadGameList();
    }

    @Override
    public void onPause() {
        //注销电池广播
        unregisterBatteryReceiver();
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        try {
            if (view == backButton) {
                onBackPressed();
            } else if (view == boostButton) {
                if (boostAdapter == null) {
                    return;
                }
                // In mode 0 the button boosts: with no checked package a toast is shown and
                // nothing starts, otherwise only the first checked package is passed to
                // BoostingActivity as pkg_name.
                if (boostAdapter.getCurrentMode() == 0) {
                    //提速
                    List<String> checkedPackages = boostAdapter.getCheckedPackages();
                    if (checkedPackages == null || checkedPackages.size() <= 0) {
                        Toast.makeText(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.you_must_select_one), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent boostingIntent = new Intent(GameBoostActivity.this, BoostingActivity.class);
                    if (checkedPackages != null && checkedPackages.size() > 0) {
                        boostingIntent.putExtra("pkg_name", checkedPackages.get(0));
                    }
                    startActivity(boostingIntent);
                } else if (boostAdapter.getCurrentMode() == 1) {
                    //去除
                    boostAdapter.removeCheckedItems();
                    // In mode 1 the checked entries are removed from the adapter and the whole
                    // list is redrawn.
                    boostAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any exception while handling a click is logged and that click is dropped.
            Log.d(tag, "onClick: " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the remove mode and redraws the list; the screen closes only in mode 0
        // or when no adapter exists yet.
        if (boostAdapter != null && boostAdapter.getCurrentMode() == 1) {
            boostAdapter.changeMode(0);
            boostAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    /***
     * 注册电池广播
     */
    public final void registerBatteryReceiver() {
        // Registration is skipped until initData has created the receiver.
        if (batteryReceiver != null) {
            IntentFilter changeFilter = new IntentFilter();
            changeFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, changeFilter);
        }
    }

    /***
     * 加载游戏列表
     */
    public final void loadGameList() {
        // Builds the list off the main thread. The add entry with an empty package name always
        // comes first, followed by the saved games that are still installed, in their saved order.
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<String> gameList = AppPrefs.getGameBoostApps();
                    ArrayList<BoostData> boostDatas = new ArrayList<>();
                    //增加一个添加按钮
                    BoostData addItem = new BoostData();
                    addItem.setPkgName("").setChecked(false);
                    boostDatas.add(addItem);

                    ArrayList<String> installedGames = AppListUtil.getUserInstalledPackages();
                    //添加游戏
                    for (int i = 0; i < gameList.size(); i++) {
                        BoostData boostData = new BoostData();
                        boostData.setPkgName(gameList.get(i)).setChecked(false);
                        // The saved game at index 0 starts checked, so boosting works without a
                        // tap; if that game is not installed it is dropped and no entry starts
                        // checked.
                        if (i == 0) {
                            boostData.setChecked(true);
                        }
                        // When the installed-package lookup returns null, every saved game is
                        // skipped and the list holds only the add entry.
                        if (installedGames == null) {
                            continue;
                        }
                        if (installedGames.contains(gameList.get(i))) {
                            boostDatas.add(boostData);
                        }
                    }
                    if (handler != null) {
                        // The adapter data is replaced and notified on the UI thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (boostAdapter != null) {
                                    boostAdapter.replaceData(boostDatas);
                                    boostAdapter.notifyDataSetChanged();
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

    /***
     * 注销电池广播
     */
    public final void unregisterBatteryReceiver() {
        // Paired with the registration in onResume; it unregisters the receiver created in
        // initData.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
    }

    /***
     * 更新显示
     */
    @SuppressLint("SetTextI18n")
    public final void startAnimation(float cpuTemperature, int memoryUsagePercent) {
        try {
            // Counts the temperature text up from 0 to the reading over three seconds, showing
            // whole degrees, so a reading of 47.8 ends as 47.
            ValueAnimator temperatureAnimator = ObjectAnimator.ofFloat(0, cpuTemperature);
            temperatureAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (valueAnimator != null) {
                        float current = (float) valueAnimator.getAnimatedValue();
                        int showTemp = (int) current;
                        temperatureText.setText(showTemp + "");
                    }
                }
            });
            temperatureAnimator.setDuration(3000);
            temperatureAnimator.start();

            // The memory text counts from 0 to the integer percentage over the same three seconds,
            // for example 0 up to 60.
            ValueAnimator memoryAnimator = ObjectAnimator.ofInt(0, memoryUsagePercent);
            memoryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (valueAnimator != null) {
                        int current = (int) valueAnimator.getAnimatedValue();
                        memoryText.setText(current + "");
                    }
                }
            });
            memoryAnimator.setDuration(3000);
            memoryAnimator.start();

        } catch (Exception e) {
            Log.d(tag, "startAnimation: " + e.getMessage());
        }
    }

    /***
     * 更新显示
     */
    public static void updateDisplay(GameBoostActivity activity, float cpuTemperature, int memoryUsagePercent) {
        // Static entry point used by the battery refresh; it only forwards to the activity's
        // startAnimation.
        activity.startAnimation(cpuTemperature, memoryUsagePercent);
    }

}
