/*
 * Shows a no-wifi panel whose button turns wifi on and waits up to about ten seconds for a
 * connection, reporting success to an OnWifiOpenListener and failure with a toast. A click starts
 * a task on the app executor that enables wifi and polls, then hands the result back to the UI
 * through the activity's handler. A broadcast receiver, registered in onResume and unregistered in
 * onPause, sets the static wifiOpened flag once an ENABLED state arrives while waitingForWifi is
 * set; polling needs that flag and WifiUtils.isWifiConnected together. detach clears the handler
 * and listener and ends polling.
 */
package app.clean.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.Toast;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.dialog.LoadingDialog;
import com.gardevex.clean.interfaces.OnWifiOpenListener;
import app.util.WifiUtils;

public class WifiOpenHelper extends BaseHelper implements View.OnClickListener {

    /**
     * 用于回到界面线程的Handler
     */
    private Handler handler;
    /**
     * 对话框
     */
    private LoadingDialog loadingDialog;
    /**
     * 打开wifi按钮
     */
    private Button wifiButton;
    /**
     * 标识是否正在连接
     */
    private volatile boolean connecting = false;
    /**
     * 标识是否销毁
     */
    private boolean destroyed = false;
    /**
     * wifi广播接受者过滤器
     */
    private IntentFilter wifiFilter;
    /**
     * wifi状态广播接受者
     */
    private WifiStateReceiver wifiReceiver;
    /**
     * 标识是否正在等待wifi
     */
    private static boolean waitingForWifi = false;
    /**
     * 标识wifi是否已打开
     */
    private static boolean wifiOpened = false;

    private ViewStub notWifiStub;

    private OnWifiOpenListener listener;


    @Override
    public void initData() {
        // 初始化Handler
        handler = activity.handler;
        // 创建加载对话框
        loadingDialog = new LoadingDialog();

        wifiFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // A NETWORK_STATE_CHANGED broadcast carries no EXTRA_WIFI_STATE, so the receiver reads -1
        // for it and changes nothing.
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);


        wifiReceiver = new WifiStateReceiver();
    }

    @Override
    public void initOtherView() {
        wifiButton = (Button) findView(R.id.m_wifi_btn);
        wifiButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        notWifiStub = (ViewStub) findView(R.id.m_not_wifi_layout);
    }

    @Override
    public void detach() {
        listener = null;
        handler = null;
        destroyed = true;
        super.detach();
    }

    @Override public void onPause() {
        if (wifiReceiver != null) {
            if (activity != null) {
                // Paired with the registration in onResume, so the receiver is live only while the
                // activity is resumed.
                activity.unregisterReceiver(wifiReceiver);
            }
        }
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();
        if (wifiReceiver != null && wifiFilter != null) {
            if (activity != null) {
                activity.registerReceiver(wifiReceiver, wifiFilter);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        try {
            if (notWifiStub != null) {
                // Inflates only on the first VISIBLE call, since a ViewStub cannot be inflated
                // twice; later calls just set its visibility.
                if (visibility == View.VISIBLE) {
                    if (!initialized) {
                        notWifiStub.inflate();
                        super.setVisibility(visibility);
                    }
                }
                notWifiStub.setVisibility(visibility);
            }
        } catch (Exception e) {
            Log.d(logTag, "setVisibility: " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == wifiButton) {
            // The connecting flag is set here, before the background task starts, and cleared when
            // that task ends.
            if (connecting) {
                return;
            }
            connecting = true;
            connectWifi();
        }
    }

    /**
     * 结束加载对话框
     */
    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                if (loadingDialog.isShow()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            Log.d(logTag, "dismissLoadingDialog: " + e.getMessage());
        }
    }

    /**
     * 连接wifi
     */
    private void connectWifi() {
        showLoadingDialog();
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is raised before wifi is enabled, so an ENABLED broadcast that
                    // arrives during the call still counts.
                    waitingForWifi = true;
                    WifiUtils.setWifiEnabled(true);
                    boolean connected = false;
                    // At most 20 checks 500 ms apart, about 10 seconds in all. Example: a
                    // connection found on the 6th check ends the wait after about 3 seconds.
                    for (int i = 0; !destroyed && !connected && i < 20; i++) {
                        Thread.sleep(500);
                        if (wifiOpened && WifiUtils.isWifiConnected()) {
                            connected = true;
                        }
                    }
                    final boolean wifiConnected = connected;
                    // If the helper was detached, the handler is null and neither the toast nor
                    // the listener call happens. It is read once, as detach may clear it.
                    Handler mainHandler = handler;
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog(); // 结束对话框
                                // 提示消息
                                if (wifiConnected) {
                                    if (listener != null) {
                                        listener.onConnected();
                                    }
                                    // Disabled after success, so the button cannot start another
                                    // connection attempt.
                                    wifiButton.setEnabled(false);
                                } else {
                                    Toast.makeText(activity,
                                            BaseApplication.getContext().getResources().getString(R.string.wifi_connected_fail),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    Log.d(logTag, "run: " + e.getMessage());
                } finally {
                    // Runs on every exit, including interruption, so the button accepts a new
                    // click afterwards.
                    connecting = false;
                }
            }
        });
    }

    public void setListener(OnWifiOpenListener listener) {
        this.listener = listener;
    }

    /**
     * 显示加载中对话框
     */
    private void showLoadingDialog() {
        try {
            if (loadingDialog != null) {
                if (!loadingDialog.isShow()) {
                    if (loadingDialog.isAdded()) {
                        androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                        transaction.remove(loadingDialog);
                        transaction.commit();
                    }
                    androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.add(loadingDialog, "wifi-loading-dialog");
                    transaction.commit();
                }
            }
        } catch (Exception e) {
            Log.d(logTag, "showLoadingDialog: " + e.getMessage());
        }
    }

    private static class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                // -1 is returned when the extra is absent, which never equals WIFI_STATE_ENABLED.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    if (waitingForWifi) {
                        wifiOpened = true;
                    }
                }
            } catch (Exception e) {
                Log.d("CF", "onReceive: " + e.getMessage());
            }
        }
    }
}
