/*
 * Drives the junk-clean screen from scan to result. `initView` wires the views, registers on
 * EventBus and either starts a scan or shows the stored result. Scan events from `CleanManager`
 * then update the size readout and fill the list. A delete click splits the selected rows into
 * app-cache and system-junk batches, starts the clean and plays the cleaning animation. The finish
 * page and an interstitial ad follow. `cleanedFlag` and `adReady` let whichever of "finish page
 * shown" and "ad loaded" comes second trigger the ad.
 */
package app.clean.junk;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.activity.JunkCleanActivity;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.clean.widget.AniRecycleView;
import com.gardevex.clean.db.ActivityLengthOfStay;
import com.gardevex.clean.db.TimeStayDbHelper;
import com.gardevex.clean.interfaces.OnCleanListener;

import app.clean.helper.CleaningHelper;
import app.clean.helper.InterstitialAdHelper;
import app.clean.helper.OptimizeResultHelper2;
import app.clean.junk.anim.JunkItemAnimator;
import app.base.NameHolder;
import app.base.Stub;
import app.clean.CleanManager;
import app.clean.event.CountEvent;
import app.clean.event.ScanDoneEvent;
import app.clean.event.ScanProgressEvent;
import app.cache.model.MemoryItem;
import app.cache.model.SizedItem;
import app.cache.model.SystemCacheItem;
import app.clean.util.PackageUtil;
import app.util.AppPrefs;
import app.util.SizeFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JunkCleanPresenter {
    public JunkCleanActivity activity;
    public Handler handler;
    public CleanManager cleanManager;
    /**
     * Flat row list from `JunkUtils.getJunkBeans`, headers and item rows mixed; null until
     * `showFinish` runs, and `getCleanItems` strips its headers in place during a delete.
     */
    public List<CleanItem> junkBeans;
    public CleanAdapter junkAdapter;
    public RelativeLayout scanLayout, finishLayout;
    public TextView selectedText, totalUnitText, scanningText, scanFinishTotalText, scanSizeText;
    public Button deleteButton;
    public AniRecycleView junkRecyclerView;
    /**
     * At most one decimal, no trailing zero: 1.5 stays "1.5", 2.0 becomes "2".
     */
    public static DecimalFormat sizeFormat = new DecimalFormat("#0.#");
    public ValueAnimator scanAnimator;
    /**
     * Time of the last indeterminate "scanning" text change, used to limit those changes to one
     * per 300 ms.
     */
    public long lastScanTextUpdate;
    public CleaningHelper cleaningHelper;
    /**
     * Icons shown during cleaning; `collectCleanItems` keeps it at ten or fewer.
     */
    public List<Drawable> previewIcons = new ArrayList<>(10);
    /**
     * Bytes of the selected rows as computed by the latest successful `collectCleanItems`.
     */
    public long totalSize;
    public float lastProgress = 0;
    /**
     * Selected type-4 scan items, handed to `CleanManager` as batch 0.
     */
    public List<SizedItem> appCacheItems;
    /**
     * Selected items of types 0 to 3, handed to `CleanManager` as batch 1.
     */
    public List<SizedItem> systemJunkItems;
    public OptimizeResultHelper2 finishPageController;
    /**
     * Set once a finish page has been shown, so an ad that loads later is still scheduled.
     */
    public boolean cleanedFlag = false;
    public InterstitialAdHelper insertAdManager;
    /**
     * Static, so it is nulled in `release` to drop the reference to this presenter.
     */
    public static AdListener interstitialListener;
    /**
     * Becomes true only in `onAdLoaded`; `scheduleAdShow` checks it again when its delayed
     * runnable fires.
     */
    public boolean adReady = false;
    /**
     * Lets `checkAutoFinish` open the empty-result finish page only on its first call.
     */
    public boolean firstVisit = true;

    public JunkCleanPresenter(JunkCleanActivity junkCleanActivity) {
        this.activity = junkCleanActivity;
        this.handler = junkCleanActivity.handler;
    }

    /**
     * Fills `appCacheItems`, `systemJunkItems`, `previewIcons` and `totalSize` from the current
     * selection; `onCleanClick` calls it first, and any exception leaves the fields as they were.
     */
    public final void collectCleanItems() {
        int i;
        try {
            // Type 4 holds `MemoryItem`s whose path is used as a package name to look up an app
            // icon.
            if (this.cleanManager.getJunkItems(4).size() != 0) {
                this.appCacheItems = JunkUtils.getCleanItems(this.junkBeans, 0);
                i = this.previewIcons.size();
                for (SizedItem item : this.appCacheItems) {
                    if (item instanceof MemoryItem) {
                        MemoryItem memoryItem = (MemoryItem) item;
                        int i2 = i + 1;
                        // The counter grows for every item tried, even when no icon is found.
                        // Starting from 7 icons, at most 3 more items are tried before the loop
                        // breaks.
                        if (i >= 10) {
                            break;
                        }
                        Drawable appIcon = PackageUtil.getIconFromPkg(this.activity, memoryItem.getPath());
                        if (appIcon != null) {
                            this.previewIcons.add(appIcon);
                        }
                        i = i2;
                    }
                }
            }
            // Any non-empty type from 0 to 3 sends the system-junk pass through, which adds icons
            // by package name up to the same cap of ten.
            if (this.cleanManager.getJunkItems(0).size() != 0 || this.cleanManager.getJunkItems(1).size() != 0
                    || this.cleanManager.getJunkItems(2).size() != 0 || this.cleanManager.getJunkItems(3).size() != 0) {
                this.systemJunkItems = JunkUtils.getCleanItems(this.junkBeans, 1);
                i = this.previewIcons.size();
                for (SizedItem item : this.systemJunkItems) {
                    if (item instanceof SystemCacheItem) {
                        SystemCacheItem cacheItem = (SystemCacheItem) item;
                        int i3 = i + 1;
                        if (i >= 10) {
                            break;
                        }
                        Drawable appIcon = PackageUtil.getIconFromPkg(this.activity, cacheItem.getPkgName());
                        if (appIcon != null) {
                            this.previewIcons.add(appIcon);
                        }
                        i = i3;
                    }
                }
            }
            // Placeholders fill up the free slots, at most three, up to ten icons.
            i = this.previewIcons.size();
            // Example: with 8 icons, `ic_file` and `img_apk` are added to reach 10 and the third
            // check fails; with 10 nothing is added.
            if (i++ < 10) {
                this.previewIcons.add(this.activity.getResources().getDrawable(R.drawable.ic_file));
            }
            if (i++ < 10) {
                this.previewIcons.add(this.activity.getResources().getDrawable(R.drawable.img_apk));
            }
            if (i < 10) {
                this.previewIcons.add(this.activity.getResources().getDrawable(R.drawable.ic_file));
            }
            this.totalSize = JunkUtils.getJunkSize(this.junkBeans);
        } catch (Exception e) {
            Log.d("CF", "JunkCleanPresenter countCleanData: " + e.getMessage());
        }
    }

    /**
     * Bound to the delete button. It chooses among three outcomes: a toast when junk exists but
     * nothing is selected, an empty clean when nothing was found, or the real clean with its
     * animation.
     */
    public final void onCleanClick(View view) {
        try {
            if (this.cleanManager == null) {
                return;
            }
            //存储自行清理时间
            collectCleanItems();
            AppPrefs.setAddSystemMemTime(System.currentTimeMillis());
            // Zero selected bytes while the manager still reports a total means rows exist but
            // none are ticked.
            if (this.totalSize == 0) {
                if (this.cleanManager.getTotalSize() != 0) {
                    Toast.makeText(this.activity, "no clean junk", Toast.LENGTH_SHORT).show();
                } else {
                    // Nothing was found, so empty batches are still passed through `startClean`,
                    // and the list is squashed to zero height.
                    this.cleanManager.addJunk(new ArrayList<>(), 0);
                    this.cleanManager.addJunk(new ArrayList<>(), 1);
                    this.cleanManager.startClean();
                    this.junkRecyclerView.setScaleY(0);
                }
            } else {
                // The formatted size goes out over EventBus, and the stored junk size is reduced
                // by it, floored at 0. Example: stored 50 MB minus 80 MB cleaned stores 0.
                AppPrefs.setHomeDataChanged(true);
                this.deleteButton.setVisibility(View.GONE);
                long junkSize = JunkUtils.getJunkSize(this.junkBeans);
                //刷新首页数据
                String formatLongWithUnit = SizeFormatter.formatLongWithUnit(junkSize, "#0.#");
                EventBus.getDefault().post(new NameHolder(formatLongWithUnit));
                showCleanedTip("Cleaned  " + formatLongWithUnit);
                long junkSize2 = AppPrefs.getJunkSize() - junkSize;
                if (junkSize2 < 0) {
                    junkSize2 = 0;
                }
                AppPrefs.setJunkSize(junkSize2);
                // The cleaning animation starts after 100 ms. Its `OnCleanListener` later opens
                // the finish page, so `cleanedFlag` is set there and not here.
                if (junkSize > 0) {
                    this.handler.postDelayed(new Runnable() {
                        public void run() {
                            if (cleaningHelper != null) {
                                cleaningHelper.setVisibility(View.VISIBLE);
                                cleaningHelper.startCleaning(junkSize);
                            }
                            saveStayRecord();
                        }
                    }, 100);
                } else {
                    // Same empty finish page as `checkAutoFinish`, shown directly without an
                    // animation.
                    finishPageController.setJustOptimized(false);
                    finishPageController.setJunkSize(0);
                    finishPageController.setVisibility(View.VISIBLE);
                    scheduleAdShow();
                    cleanedFlag = true;
                }
                // The batches go to the manager after the UI is scheduled; `startClean` runs on
                // every path past the null check except the toast.
                this.cleanManager.addJunk(this.appCacheItems, 0);
                this.cleanManager.addJunk(this.systemJunkItems, 1);
                this.cleanManager.startClean();
            }
        } catch (Exception e) {
            Log.i("Junk", "delete: " + e.getMessage());
        }
    }

    /**
     * Must run before any scan event arrives, since it registers this presenter on EventBus before
     * `startScan` is called.
     */
    public void initView() {
        try {
            EventBus.getDefault().register(this);
            this.cleanManager = CleanManager.getInstance();
            this.scanLayout = this.activity.findViewById(R.id.rl_junk_clean_scan);
            this.finishLayout = this.activity.findViewById(R.id.rl_junk_clean_scan_finish);
            this.selectedText = this.activity.findViewById(R.id.tv_junk_clean_select);
            this.deleteButton = this.activity.findViewById(R.id.btn_junk_clean_delete);
            // The button starts invisible and is shown by `showFinish` once results exist.
            this.deleteButton.setOnClickListener(view -> {
                if (view != null) onCleanClick(view);
            });
            this.deleteButton.setVisibility(View.INVISIBLE);
            this.totalUnitText = this.activity.findViewById(R.id.tv_junk_scan_finish_total_unit);
            this.scanningText = this.activity.findViewById(R.id.tv_junk_clean_scan);
            this.scanFinishTotalText = this.activity.findViewById(R.id.tv_junk_scan_finish_total);
            this.scanSizeText = this.activity.findViewById(R.id.tv_junk_clean_scan_size);
            this.cleaningHelper = new CleaningHelper();
            this.cleaningHelper.attach(this.activity);
            // The listener uses `finishPageController`, which is assigned just below, so it must
            // not fire before `initView` finishes.
            this.cleaningHelper.setCleanListener(new OnCleanListener() {
                public void onCleanUp(long junk) {
                    cleaningHelper.setVisibility(View.GONE);
                    finishPageController.setJunkSize(junk);
                    finishPageController.setVisibility(View.VISIBLE);
                    scheduleAdShow();
                    cleanedFlag = true;
                }
            });
            this.finishPageController = new OptimizeResultHelper2();
            this.finishPageController.attach(this.activity);
            this.finishPageController.setFunctionTag("Clean Up");
            this.finishPageController.initAds();
            this.junkAdapter = new CleanAdapter(this.activity);
            this.junkRecyclerView = this.activity.findViewById(R.id.rv_junk_clean);
            // A span count of 1 lays the rows out as a single column.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.activity, 1);
            this.junkRecyclerView.setLayoutManager(gridLayoutManager);
            this.junkRecyclerView.setItemAnimator(new JunkItemAnimator());
            this.junkRecyclerView.setAdapter(this.junkAdapter);
            this.activity.getIntent().getLongExtra("size", 0);
            // Starts a new scan only when there is no recent result and no finished scan.
            // Otherwise the existing result is shown right away.
            if (!this.cleanManager.isRecentScan() && !this.cleanManager.isScanDone()) {
                this.cleanManager.startScan();

                startNumAnim();
            } else {
                showScanFinish();
            }
            initAd();
        } catch (Exception e) {
            Log.d("CF", "initContent: " + e.getMessage());
        }
    }

    /**
     * Loads the clean-up interstitial. `adReady` is reset before loading so an earlier load can't
     * count.
     */
    public final void initAd() {
        insertAdManager = new InterstitialAdHelper();
        // Closing the ad records the clean-up time in `AppPrefs`.
        interstitialListener = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AppPrefs.setCleanUpTime(System.currentTimeMillis());
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("CF", "onAdFailedToLoad: insert");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adReady = true;
                // It is shown only once a finish page is up; until then the clean listener calls
                // scheduleAdShow when cleaning ends.
                if (cleanedFlag) {
                    scheduleAdShow();
                }
            }
        };
        adReady = false;
        insertAdManager.loadInterstitialWithListener(MyApplication.getInstance().getResources().getString(R.string.insert_clean_up), interstitialListener);
    }

    /**
     * Tears down the helpers, clears the static listener and unregisters from EventBus; call it
     * once when the activity is destroyed.
     */
    public void release() {
        try {
            if (insertAdManager != null)
                insertAdManager.onDestroy();
            // The handler belongs to the activity, so this drops every pending post on it,
            // including the delayed cleaning and ad runnables, before `activity` is nulled.
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
            if (cleaningHelper != null)
                cleaningHelper.detach();
            if (finishPageController != null)
                finishPageController.detach();
            if (insertAdManager != null)
                insertAdManager.onDestroy();
            interstitialListener = null;
            this.activity = null;
            EventBus.getDefault().unregister(this);
            System.gc();
        } catch (Exception e) {
            Log.d("CF", "onDestroy: " + e.getMessage());
        }
    }

    /**
     * Forwards the activity pause to each helper that exists; `onResume` mirrors it.
     */
    public void onPause() {
        if (cleaningHelper != null) {
            cleaningHelper.onPause();
        }
        if (finishPageController != null) {
            finishPageController.onPause();
        }
        if (insertAdManager != null) {
            insertAdManager.onPause();
        }
    }

    public void onResume() {
        if (cleaningHelper != null) {
            cleaningHelper.onResume();
        }
        if (finishPageController != null) {
            finishPageController.onResume();
        }
        if (insertAdManager != null) {
            insertAdManager.onResume();
        }
    }


    /**
     * Handlers below run on the main thread and do nothing while `canStart` is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CountEvent countEvent) {
        try {
            if (this.cleanManager.canStart() && this.junkAdapter != null) {
                this.junkAdapter.resetIcons(countEvent.type);
            }
        } catch (Exception e) {
            Log.d("CF", "onMessageEvent: " + e.getMessage());
        }
    }

    /**
     * Scan finished: it stops the fake counter, shows real sizes, loads the row list and may jump
     * to the empty finish page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScanDoneEvent scanDoneEvent) {
        try {
            if (!this.cleanManager.canStart()) return;
            refreshScanSize(this.cleanManager.getTotalSize());
            showFinish();
            checkAutoFinish();
        } catch (Exception e) {
            Log.d("CF", "onMessageEvent: " + e.getMessage());
        }
    }

    /**
     * With a known total, the text changes once progress has moved at least one percent past
     * `lastProgress` or has reached the end. With a zero total, the change is only time-throttled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScanProgressEvent scanProgressEvent) {
        if (this.cleanManager.canStart()) {
            refreshScanSize(this.cleanManager.getTotalSize());
            if (scanProgressEvent.total == 0) {
                if (System.currentTimeMillis() - this.lastScanTextUpdate > 300) {
                    this.scanningText.setText(String.format(this.activity.getString(R.string.scanning), scanProgressEvent.name));
                    this.lastScanTextUpdate = System.currentTimeMillis();
                }
            } else if ((scanProgressEvent.progress * 100) / scanProgressEvent.total - this.lastProgress >= 1.0f || scanProgressEvent.progress == scanProgressEvent.total) {
                this.scanningText.setText(String.format(this.activity.getString(R.string.scanning), scanProgressEvent.name));
            }
        }
    }

    /**
     * Any `Stub` event recomputes the selection size. Before `showFinish`, `junkBeans` is null,
     * `getJunkSize` returns 0 and the text reads "0kb".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onMessageEvent(Stub stub) {
        updateSelectedSize(JunkUtils.getJunkSize(this.junkBeans));
    }

    public void cancelScan() {
        if (this.cleanManager != null) {
            this.cleanManager.cancelTask(false);
        }
    }

    /**
     * Plays a placeholder counter only while the manager has found nothing; `refreshScanSize`
     * cancels it as soon as a real size arrives.
     */
    public final void startNumAnim() {
        try {
            if (this.cleanManager.getTotalSize() == 0) {
                // Target is used RAM in MiB divided by 5. Example: total 4 GiB with 1 GiB free
                // gives 3072 / 5 = 614, reached linearly over 10 s.
                this.scanAnimator = ValueAnimator.ofInt(0, (int) ((SystemInfoUtils.getTotalMemory() - SystemInfoUtils.getAvailMemory(this.activity)) / 1024 / 1024 / 5));
                this.scanAnimator.setInterpolator(new LinearInterpolator());
                this.scanAnimator.setDuration(10000);
                this.scanAnimator.start();
                this.scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                        // Only even values are written, which halves the text updates.
                        if (intValue % 2 == 0) {
                            scanSizeText.setText(String.valueOf(intValue));
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.d("CF", "playNumGrowAnim: " + e.getMessage());
        }
    }

    /**
     * Writes the stay record on the app executor, off the main thread. It updates the existing
     * record if there is one, otherwise inserts it.
     */
    public void saveStayRecord() {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    TimeStayDbHelper.getInstance().initDatabase(BaseApplication.getContext());
                    ActivityLengthOfStay timeStayDb = new ActivityLengthOfStay();
                    timeStayDb.setHome_time(0l);
                    timeStayDb.setSpeed_time(0l);
                    timeStayDb.setSecurity_time(0l);
                    timeStayDb.setClean_time(0l);
                    timeStayDb.setCpu_cool_time(0l);
                    timeStayDb.setBattery_time(0l);
                    timeStayDb.setMore_time(0l);
                    timeStayDb.setHome_count(0);
                    timeStayDb.setSpeed_count(0);
                    timeStayDb.setSecurity_count(0);
                    timeStayDb.setClean_count(0);
                    timeStayDb.setCpu_cool_count(0);
                    timeStayDb.setBattery_count(0);
                    timeStayDb.setMore_count(0);
                    timeStayDb.setClean_back_count(0);
                    // Every field of the record is 0 except the clean-completed count of 1.
                    timeStayDb.setClean_completed_count(1);
                    boolean isHave = TimeStayDbHelper.getInstance().queryRecordExist();
                    if (isHave) {
                        TimeStayDbHelper.getInstance().update(timeStayDb);
                    } else {
                        TimeStayDbHelper.getInstance().insert(timeStayDb);
                    }
                } catch (Exception e) {
                    Log.d("CF", "run: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Refreshes the "selected" text and the delete button label from a byte count.
     */
    @SuppressLint("SetTextI18n")
    public final void updateSelectedSize(long size) {
        // Zero bytes leaves the button showing the bare "clean" label and unclickable; any other
        // size makes it clickable again.
        if (size == 0) {
            this.selectedText.setText(this.activity.getResources().getString(R.string.selected) + "0kb");
            this.deleteButton.setText(this.activity.getResources().getString(R.string.clean));
            this.deleteButton.setClickable(false);
            return;
        }
        this.deleteButton.setClickable(true);
        String formatLongWithUnit = SizeFormatter.formatLongWithUnit(size, "#0.#");
        this.selectedText.setText(this.activity.getResources().getString(R.string.selected) + formatLongWithUnit);
        this.deleteButton.setText(this.activity.getResources().getString(R.string.clean) + " " + formatLongWithUnit);
    }

    /**
     * Swaps the scan layout for the result layout and rebuilds the row list from scratch.
     */
    @SuppressLint("SetTextI18n")
    public final void showFinish() {
        try {
            this.deleteButton.setVisibility(View.VISIBLE);
            this.finishLayout.setVisibility(View.VISIBLE);
            this.scanLayout.setVisibility(View.GONE);
            this.junkBeans = JunkUtils.getJunkBeans(this.activity);
            updateSelectedSize(JunkUtils.getJunkSize(this.junkBeans));
            if (this.junkAdapter != null) {
                this.junkAdapter.setItems(this.junkBeans);
            }
        } catch (Exception e) {
            Log.d("CF", "setFinishData: " + e.getMessage());
        }
    }

    /**
     * Reads back the number that `formatSize` wrote. "0" only appears for a zero-byte total, since
     * any size from 1 B up formats as at least "1".
     */
    public final void checkAutoFinish() {
        try {
            String totalText = this.scanFinishTotalText != null ? this.scanFinishTotalText.getText().toString() : "";
            // On the first result only, an empty scan goes straight to the finish page with 0
            // cleaned.
            if (totalText.equals("0") && firstVisit) {
                finishPageController.setJustOptimized(false);
                finishPageController.setJunkSize(0);
                finishPageController.setVisibility(View.VISIBLE);
                scheduleAdShow();
                cleanedFlag = true;
            }
            firstVisit = false;
        } catch (Exception e) {
            Log.d("CF", "setScanResultUI: " + e.getMessage());
        }
    }

    /**
     * The first real size ends the placeholder animation; listeners are removed before `cancel` so
     * no late update overwrites the real text.
     */
    public final void refreshScanSize(float totalSize) {
        try {
            if (this.scanAnimator != null) {
                this.scanAnimator.removeAllUpdateListeners();
                this.scanAnimator.cancel();
                this.scanAnimator = null;
            }
            if (this.junkAdapter != null) {
                junkAdapter.refreshSizes();
            }
            formatSize(totalSize, this.scanFinishTotalText, this.totalUnitText);
        } catch (Exception e) {
            Log.d("CF", "setScanSize: " + e.getMessage());
        }
    }

    /**
     * Picks B, KB, MB or GB by 1024 steps and writes the number, its unit and the combined text.
     * Example: 1,572,864 falls under 1024³, so it shows "1.5" with "MB".
     */
    @SuppressLint("SetTextI18n")
    public final void formatSize(float size, TextView textView, TextView totalTextView) {
        try {
            // The sign is dropped, so a negative size shows as its magnitude.
            float absSize = Math.abs(size);
            if (absSize < 1024.0f) {
                String format = sizeFormat.format(absSize);
                textView.setText(format);
                totalTextView.setText("B");
                scanSizeText.setText(format + "B");
            } else if (absSize < 1024.0f * 1024.0f) {
                String format = sizeFormat.format(absSize / 1024.0f);
                textView.setText(format);
                totalTextView.setText("KB");
                scanSizeText.setText(format + "KB");
            } else if (absSize < 1024.0f * 1024.0f * 1024.0f) {
                String format = sizeFormat.format(absSize / (1024.0f * 1024.0f));
                textView.setText(format);
                totalTextView.setText("MB");
                scanSizeText.setText(format + "MB");
            } else {
                String format = sizeFormat.format(absSize / (1024.0f * 1024.0f * 1024.0f));
                textView.setText(format);
                totalTextView.setText("GB");
                scanSizeText.setText(format + "GB");
            }
            // Stores the manager's total, not the `size` argument, as the saved junk size.
            AppPrefs.setJunkSize(cleanManager.getTotalSize());

        } catch (Exception e) {
            Log.d("CF", "setSizeAndUnit: " + e.getMessage());
        }
    }

    public final void showCleanedTip(String size) {
    }

    /**
     * Shows a scan result that already exists, with the "scanning" line hidden.
     */
    public final void showScanFinish() {
        try {
            refreshScanSize(this.cleanManager.getTotalSize());
            this.scanningText.setVisibility(View.INVISIBLE);
            showFinish();
            checkAutoFinish();
        } catch (Exception e) {
            Log.d("CF", "showFinishScanData: " + e.getMessage());
        }
    }

    /**
     * Waits 1 s, then shows the interstitial only if it has loaded by then; otherwise `onAdLoaded`
     * reschedules it when `cleanedFlag` is set.
     */
    public final void scheduleAdShow() {
        if (this.handler != null) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (insertAdManager != null && adReady) {
                        insertAdManager.showInterstitial();
                    }
                }
            }, 1000L);
        }
    }
}
