/*
 * Shows a security scan screen held in a view stub, which is inflated the first time it is made
 * visible. initData builds one task per entry of a string array on the application executor. It
 * hands the list to a two-column grid on the main thread, and that main-thread step then starts
 * runScanProgress. runScanProgress marks tasks done one by one on a timer, while startScan spins
 * the scan icon. The scanning flag ties the two together, and the end of a run stops the spin and
 * calls the scan listener.
 */
package app.clean.helper;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.interfaces.OnScanningListener;
import com.gardevex.clean.javabean.SecurityScan;

import app.ui.adapter.SecurityAdapter;

import java.util.ArrayList;

public class SecurityScanView extends BaseHelper {

    public ViewStub scanStub;

    public RecyclerView resultList;

    public ImageView scanIcon;

    public SecurityAdapter scanAdapter;

    public Handler uiHandler;

    public ObjectAnimator rotateAnimator;

    /**
     * Set by startScan and at the start of runScanProgress, and cleared by the end-of-scan
     * runnable. While it is false, the progress loop stops before its next step.
     */
    public boolean scanning = false;

    public OnScanningListener scanListener;

    public boolean isScanActive() {
        return scanning;
    }

    public void setScanListener(OnScanningListener listener) {
        this.scanListener = listener;
    }

    @Override
    public void initData() {
        try {
            // Main-thread handler; every adapter and animator change made from worker threads is
            // posted through it.
            uiHandler = MainThreadHolder.mainHandler;
            scanAdapter = new SecurityAdapter(BaseApplication.getContext());
            // Needs resultList from initOtherView; if it is still null, the exception is only
            // logged and no tasks load.
            resultList.setLayoutManager(new GridLayoutManager(BaseApplication.getContext(), 2));
            resultList.setAdapter(scanAdapter);
            MyApplication.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    String[] scans = BaseApplication.getContext().getResources().getStringArray(R.array.SecurityTask);
                    ArrayList<SecurityScan> scanList = new ArrayList<>();
                    if (scans != null) {
                        for (int i = 0; i < scans.length; i++) {
                            SecurityScan info = new SecurityScan();
                            info.setCompleted(false);
                            info.setTaskName(scans[i]);

                            // Icons are picked by matching the task name against four known
                            // strings; a name that matches none keeps the item's default image.
                            if (scans[i].equals(BaseApplication.getContext().getResources().getString(R.string.virus))) {
                                info.setResImg(R.drawable.ic_security);
                            } else if (scans[i].equals(BaseApplication.getContext().getResources().getString(R.string.device_rooting))) {
                                info.setResImg(R.drawable.ic_rooting);
                            } else if (scans[i].equals(BaseApplication.getContext().getResources().getString(R.string.usb_debugging))) {
                                info.setResImg(R.drawable.ic_usb);
                            } else if (scans[i].equals(BaseApplication.getContext().getResources().getString(R.string.wifi_protection))) {
                                info.setResImg(R.drawable.ic_wifi);
                            }

                            scanList.add(info);
                        }
                    }
                    // Items are set on the main thread, just before notifyDataSetChanged.
                    if (uiHandler != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                scanAdapter.setScans(scanList);
                                scanAdapter.notifyDataSetChanged();
                                runScanProgress();
                            }
                        });
                    }

                }
            });

        } catch (Exception e) {
            Log.d(logTag, "initData: " + e.getMessage());
        }
    }

    @Override
    public void initOtherView() {
        scanIcon = (ImageView) findView(R.id.m_security_scan);
        resultList = (RecyclerView) findView(R.id.m_security_check_rv);
    }

    @Override
    public void initView() {
        scanStub = (ViewStub) findView(R.id.m_security_scan_layout);
    }

    /**
     * Cancels the spin, since an animator set to repeat without end would not stop by itself.
     */
    @Override
    public void detach() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        super.detach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setVisibility(int visibility) {
        try {
            if (scanStub != null) {
                // Inflation and the call to the base class happen only on a VISIBLE request while
                // initialized is false. Later calls only change the stub's visibility, which the
                // platform passes on to the inflated layout. A second inflate throws, and that
                // exception is logged.
                if (visibility == View.VISIBLE) {
                    if (!initialized) {
                        scanStub.inflate();
                        super.setVisibility(visibility);
                    }
                }
                scanStub.setVisibility(visibility);
            }
        } catch (Exception e) {
            Log.d(logTag, "setVisibility: " + e.getMessage());
        }
    }

    /**
     * Only spins the icon and sets the flag; tasks are marked separately by runScanProgress once
     * the list has loaded.
     */
    public void startScan() {
        startScanAnimator();
        this.scanning = true;
    }

    public final void startScanAnimator() {
        try {
            // One full turn per second, at linear speed, repeating until cancelled by detach or by
            // the end of a scan.
            rotateAnimator = ObjectAnimator.ofFloat(scanIcon, "rotation", 0, 359);
            rotateAnimator.setDuration(1000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.start();

        } catch (Exception e) {
            Log.d(logTag, "startScanAnimator: " + e.getMessage());
        }
    }

    /**
     * Marks tasks from a worker thread after one second of lead time, then two seconds per task.
     * For example, with four tasks the last one is marked after about 9 s, and the end runnable
     * runs about 1 s later.
     */
    public final void runScanProgress() {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (scanAdapter == null) {
                    return;
                }
                scanning = true;
                try {
                    Thread.sleep(1000);
                    // The count is read once, so items the adapter gets later are not marked in
                    // this run.
                    int size = scanAdapter.getItemCount();
                    for (int i = 0; i < size; i++) {
                        if (scanning) {
                            Thread.sleep(2000);
                            final int index = i;
                            if (uiHandler != null) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scanAdapter.markCompleted(index);
                                        scanAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } else {
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the loop early, but the finally block below still
                    // schedules the end of the scan.
                    Log.d(logTag, "run: " + e.getMessage());
                } finally {
                    // Always stop the animation and report the end of the scan
                    if (uiHandler != null) {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (rotateAnimator != null) {
                                    rotateAnimator.cancel();
                                }
                                // Cleared only here, after the delayed end, so isScanActive stays
                                // true until just before the listener is told.
                                scanning = false;
                                if (scanListener != null) {
                                    scanListener.onScanEnd();
                                }
                            }
                        }, 1000);
                    }
                }

            }
        });
    }
}
