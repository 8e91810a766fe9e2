/*
 * Runs a timed Wi-Fi check screen: a looping animation and a list of named tasks that are marked
 * done one after another, followed by an end callback. initData builds the adapter and starts the
 * animation; loadWifiTasks builds the tasks from a string array on the executor and posts them to
 * the main handler, which then starts runScan. runScan marks one task per step from another
 * executor task and finally posts the end. The volatile scanning flag and the handler are shared
 * across these threads, and detach clears both so the loop stops and the end callback is skipped.
 */
package app.clean.helper;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.interfaces.OnScanningListener;
import com.gardevex.clean.javabean.WifiScanData;

import java.util.ArrayList;

import app.ui.adapter.WifiTaskAdapter;
import app.util.WifiUtils;

public class WifiScanHelper extends BaseHelper {
    private ViewStub contentStub;
    private Handler handler;
    private LottieAnimationView scanAnimation;
    private RecyclerView wifiRecycler;
    private WifiTaskAdapter adapter;
    /**
     * It is written on both the worker and the main thread and read in the runScan loop, so it is
     * volatile.
     */
    private volatile boolean scanning = false;
    /**
     * Gets onScanEnd when an end runnable finds scanning still true.
     */
    private OnScanningListener scanListener;
    private TextView wifiNameText;

    @Override
    public void initData() {
        // The handler must be set before loadWifiTasks runs, because its worker posts through it.
        handler = activity.handler;
        initAnimation();
        adapter = new WifiTaskAdapter(BaseApplication.getContext());
        wifiRecycler.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext(), RecyclerView.VERTICAL, false));
        wifiRecycler.setAdapter(adapter);
        startAnimation();
        loadWifiTasks();
    }

    /**
     * 显示当前已连接的wifi名字，并加载扫描任务
     */
    private void loadWifiTasks() {
        String currentWifiName = WifiUtils.getCurrentWifiName();
        if (currentWifiName != null && !currentWifiName.isEmpty()) {
            wifiNameText.setText(currentWifiName);
        }
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This is the only place scanning becomes true, so runScan relies on
                    // loadWifiTasks running first; without it the loop does no steps and the end
                    // callback is skipped.
                    scanning = true;
                    String[] taskNames = BaseApplication.getContext().getResources().getStringArray(R.array.WiFiTask);
                    ArrayList<WifiScanData> scanDataList = new ArrayList<>();
                    // One incomplete task per array entry; the array order is the order in which
                    // tasks get marked.
                    if (taskNames != null) {
                        for (int i = 0; i < taskNames.length; i++) {
                            WifiScanData task = new WifiScanData();
                            task.setCompleted(false);
                            task.setTaskName(taskNames[i]);
                            scanDataList.add(task);
                        }
                    }
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The tasks are set on the main thread, just before the refresh.
                                if (adapter != null) {
                                    adapter.setTasks(scanDataList);
                                }
                                adapter.notifyDataSetChanged();
                                // The scan starts only after the tasks reach the adapter, so
                                // getItemCount in runScan sees the full list.
                                runScan();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.d("CF", "run: " + e.getMessage());
                }
            }
        });
    }

    /**
     * do scan
     */
    public void runScan() {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    return;
                }
                try {
                    // A 500 ms pause, then 1500 ms before each task, e.g. 4 tasks finish about 6.5
                    // s after the start.
                    Thread.sleep(500);
                    int itemCount = adapter.getItemCount();
                    // The count is read once, and clearing scanning, as detach does, ends the loop
                    // before the next step.
                    for (int i = 0; i < itemCount && scanning; i++) {
                        Thread.sleep(1500);
                        final int index = i;
                        // Read once, as detach may clear it.
                        Handler mainHandler = handler;
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Marking runs on the main thread because it changes adapter
                                    // data and refreshes the list.
                                    adapter.markCompleted(index);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                } catch (InterruptedException e) {
                    Log.d("CF", "run: " + e.getMessage());
                } finally {
                    // Runs whether the loop finished, was cut short by the flag or was
                    // interrupted.
                    Handler mainHandler = handler;
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Whichever end runnable first sees scanning true resets it, so
                                // onScanEnd fires once per scan and not after detach.
                                if (!scanning) {
                                    return;
                                }
                                scanning = false;
                                stopAnimation();
                                if (scanListener != null) {
                                    scanListener.onScanEnd();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void initOtherView() {
        scanAnimation = (LottieAnimationView) findView(R.id.m_wifi_scanning_lottie);
        wifiNameText = (TextView) findView(R.id.m_wifi_name);
        wifiRecycler = (RecyclerView) findView(R.id.m_wifi_scanning_rv);
    }

    @Override
    public void initView() {
        contentStub = (ViewStub) findView(R.id.m_wifi_scan_layout);
    }

    @Override
    public void detach() {
        // Clearing the flag stops the loop, nulling the handler stops new posts, and nulling the
        // listener drops the callback.
        scanning = false;
        handler = null;
        scanListener = null;
        super.detach();
    }

    @Override
    public void onPause() {
        stopAnimation();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAnimation();
    }

    /**
     * 首次显示时加载布局，并设置可见性
     *
     * @param visibility View.VISIBLE、View.INVISIBLE 或 View.GONE
     */
    @Override
    public void setVisibility(int visibility) {
        if (contentStub != null) {
            // The stub inflates once, on the first VISIBLE call while initialized is false.
            if (visibility == View.VISIBLE && !initialized) {
                contentStub.inflate();
                super.setVisibility(visibility);
            }
            contentStub.setVisibility(visibility);
        }
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        try {
            scanAnimation.setImageAssetsFolder("wifi_images");
            scanAnimation.setAnimation("wifi.json");
            scanAnimation.setRepeatCount(ValueAnimator.INFINITE);
            // Software rendering is chosen only on API 24 and 25.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                scanAnimation.setRenderMode(RenderMode.SOFTWARE);
            }
        } catch (Exception e) {
            Log.d(logTag, "initAnimation: " + e.getMessage());
        }
    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        try {
            if (scanAnimation != null) {
                scanAnimation.playAnimation();
            }
        } catch (Exception e) {
            Log.d(logTag, "WifiScanHelper startAnimation: " + e.getMessage());
        }
    }

    /**
     * 停止动画
     */
    private void stopAnimation() {
        try {
            if (scanAnimation != null) {
                scanAnimation.cancelAnimation();
            }
        } catch (Exception e) {
            Log.d(logTag, "WifiScanHelper stopAnimation: " + e.getMessage());
        }
    }

    /**
     * 设置扫描结果回调监听
     */
    public void setScanListener(OnScanningListener scanListener) {
        this.scanListener = scanListener;
    }
}
