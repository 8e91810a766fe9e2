/*
 * Builds the result screen shown after one of five optimization functions ("Speed Up", "CPU",
 * "Battery", "Security", "Clean Up"), picking its image, text, suggested functions and native ad
 * by functionTag. The caller feeds the tag and figures through the setters. initView finds the
 * ViewStub and the activity's handler, setVisibility inflates the stub on first show and slides
 * the scroll view in, and initOtherView looks up the inflated views and wires the suggestion list.
 * initData reads those views, so it needs them found first. The list is built on the app executor
 * and handed back through the handler, and an ad from initAds is revealed by whichever comes last:
 * its load or the animation end.
 */
package app.clean.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.activity.BatteryActivity;
import com.gardevex.clean.activity.CpuCoolerActivity;
import com.gardevex.clean.activity.JunkCleanActivity;
import com.gardevex.clean.activity.SecurityActivity;
import com.gardevex.clean.activity.SpeedUpActivity;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.interfaces.IAdLoadListener;
import com.gardevex.clean.interfaces.OnExpandFunctionClickListener;
import com.gardevex.clean.javabean.ExpandFunction;
import app.ui.adapter.ExpandFunctionAdapter;
import app.util.AppPrefs;
import app.util.SizeFormatter;

import java.util.ArrayList;

public class OptimizeResultHelper2 extends BaseHelper{

    /**
     * Holds the result layout; setVisibility inflates it the first time it is made visible.
     */
    private ViewStub resultStub;

    /**
     * Compared against the five tag strings in initData, initAds, the click listener and
     * loadExpandFunctions; the empty default matches none, so no image, text or ad is set and no
     * suggestion is removed.
     */
    private String functionTag = "";

    /**
     * True selects the branch that shows the formatted figure and stores the current time in
     * AppPrefs; false selects the generic success text.
     */
    private boolean justOptimized = true;
    /**
     * 刚优化的进程数量，用于result显示
     */
    private int optimizedCount = 0;
    /**
     * cpu温度，用于result显示
     */
    private float cpuTemperature = 0;
    /**
     * 省电结果数值，用于result显示
     */
    private int batteryCount = 0;
    /**
     * 清理用户存储空间大小
     */
    private long junkSize = 0;

    /**
     * Only the "Clean Up" branch changes its background; startResultAnimator slides it in.
     */
    private ScrollView resultScrollView;

    private ImageView resultImage;

    private TextView resultText;

    /**
     * 结果页面的ExpandFunction RecyclerView
     */
    private RecyclerView expandRecycler;
    private ExpandFunctionAdapter expandAdapter;

    /**
     * Native Template
     */
    private TemplateView nativeTemplate;
    /**
     * Hidden in initOtherView and made visible only when an ad is both loaded and the animation
     * has ended.
     */
    private View templatePanel;
    /**
     * Null until initAds runs, so every reveal path checks it before use.
     */
    private NativeAdHelper adLoader;
    /**
     * Taken from the activity in initView and cleared in detach; the executor task and the delayed
     * ad binding post through it only while it is non-null.
     */
    private Handler handler;
    /**
     * 记录是否展示了Ad
     */
    private boolean adShown = false;
    /**
     * Set once the slide-in animation has ended; an ad that loads later is shown at once.
     */
    private boolean animationEnded = false;

    @Override
    public void initData() {
        try{
            // 加载ExpandFunction
            loadExpandFunctions();

            if (functionTag.equals("Speed Up")) {
                resultImage.setImageResource(R.drawable.ic_speed_up);
                if (justOptimized) {
                    // String.format inserts optimizedCount into the release_format resource.
                    String tip = String.format(BaseApplication.getContext().getResources().getString(R.string.release_format),
                            optimizedCount);
                    resultText.setText(tip);
                }
                else {
                    resultText.setText(BaseApplication.getContext().getResources().getString(R.string.just_optimize_success));
                }
            }
            else if (functionTag.equals("CPU")) {
                resultImage.setImageResource(R.drawable.ic_cpu_cooler);
                if (justOptimized) {
                    String cooling = String.format(BaseApplication.getContext().getResources().getString(R.string.cpu_cooler_format),
                            SizeFormatter.formatFloat(cpuTemperature, "0.0"));
                    resultText.setText(cooling);
                    // The stored time is what the else branch below and the CPU entry in
                    // loadExpandFunctions compare against.
                    AppPrefs.setCpuCoolTime(System.currentTimeMillis());
                }
                else {
                    // 上次优化距离当前时间是否在10分钟内
                    if ((System.currentTimeMillis() - AppPrefs.getCpuCoolTime() >= 600000L)) {
                        resultText.setText(BaseApplication.getContext().getResources().getString(R.string.under_temperature));
                    } else {
                        resultText.setText(BaseApplication.getContext().getResources().getString(R.string.just_optimize_success));
                    }
                }
            }
            else if (functionTag.equals("Battery")) {
                resultImage.setImageResource(R.drawable.ic_power_saving);
                Log.d(logTag, "Battery initData: " + justOptimized);
                if (justOptimized) {
                    String save = String.format(BaseApplication.getContext().getResources().getString(R.string.battery_format),
                            batteryCount);
                    resultText.setText(save);
                    // Read back by loadExpandFunctions to mark the Battery suggestion as recently
                    // completed.
                    AppPrefs.setBatteryTime(System.currentTimeMillis());
                }
                else {
                    resultText.setText(BaseApplication.getContext().getResources().getString(R.string.just_optimize_success));
                }
            }
            else if (functionTag.equals("Security")) {
                resultImage.setImageResource(R.drawable.ic_security);
                if (justOptimized) {
                    String safe = BaseApplication.getContext().getResources().getString(R.string.security_format);
                    resultText.setText(safe);
                    // Read back by loadExpandFunctions to mark the Security suggestion as recently
                    // completed.
                    AppPrefs.setSafetyTime(System.currentTimeMillis());
                }
                else {
                    resultText.setText(BaseApplication.getContext().getResources().getString(R.string.just_optimize_success));
                }
            }
            else if (functionTag.equals("Clean Up")) {
                resultImage.setImageResource(R.drawable.ic_clean_up);
                // This is the only function whose result page changes the scroll view background.
                resultScrollView.setBackgroundResource(R.drawable.clean_up_optimize_bg);
                if (justOptimized) {
                    String cleaned = String.format(BaseApplication.getContext().getResources().getString(R.string.clean_up_format),
                            SizeFormatter.formatLongWithUnit(junkSize, "#0.#"));
                    resultText.setText(cleaned);
                    AppPrefs.setCleanUpTime(System.currentTimeMillis());
                }
                else {
                    resultText.setText(BaseApplication.getContext().getResources().getString(R.string.just_optimize_success));
                }
            }
        } catch (Exception e){
            // Any exception, such as a null view when initOtherView has not run, is logged and the
            // rest of that branch is skipped.
            Log.d(logTag, "OptimizeResultHelper initData: " + e.getMessage());
        }
    }

    @Override
    public void initView() {
        try {
            resultStub = (ViewStub) findView(R.id.m_optimize_result_layout);
            // Must be set before loadExpandFunctions runs; with a null handler the built list is
            // never posted to the adapter.
            handler = activity.handler;
        } catch (Exception e){
            Log.d(logTag, "OptimizeResultHelper initView: " + e.getMessage());
        }
    }

    @Override
    public void initOtherView() {
        try{
            resultScrollView = (ScrollView) findView(R.id.m_result_scrollview);
            resultImage = (ImageView) findView(R.id.m_result_img);
            resultText = (TextView) findView(R.id.m_result_text);
            templatePanel = findView(R.id.m_result_template_panel);
            nativeTemplate = (TemplateView) findView(R.id.m_result_native_template);
            expandRecycler = (RecyclerView) findView(R.id.m_result_expand_rv);
            // Both ad views start hidden, so a load failure leaves no empty panel.
            templatePanel.setVisibility(View.GONE);
            nativeTemplate.setVisibility(View.GONE);
            expandAdapter = new ExpandFunctionAdapter(BaseApplication.getContext());
            // Maps the clicked tag to its activity, starts it and finishes this one; an unknown
            // tag leaves intent null and nothing happens.
            expandAdapter.setClickListener(new OnExpandFunctionClickListener() {
                @Override
                public void OnClick(String tag) {
                    // 跳转至对应的功能界面
                    Intent intent = null;
                    if (tag.equals("Speed Up")) {
                        intent = new Intent(activity, SpeedUpActivity.class);
                    } else if (tag.equals("CPU")) {
                        intent = new Intent(activity, CpuCoolerActivity.class);
                    } else if (tag.equals("Battery")) {
                        intent = new Intent(activity, BatteryActivity.class);
                    } else if (tag.equals("Security")) {
                        intent = new Intent(activity, SecurityActivity.class);
                    } else if (tag.equals("Clean Up")) {
                        intent = new Intent(activity, JunkCleanActivity.class);
                    }
                    if (intent != null) {
                        // The extra depends on this page's own tag, not on the clicked one, so it
                        // is added only when the result page belongs to Clean Up.
                        if (functionTag.equals("Clean Up")) {
                            intent.putExtra("From_Path", "clean");
                        }
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            });

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getContext(),
                    LinearLayoutManager.VERTICAL, false){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            expandRecycler.setLayoutManager(linearLayoutManager);
            expandRecycler.setAdapter(expandAdapter);
            expandRecycler.setHasFixedSize(true);
            expandRecycler.setNestedScrollingEnabled(false);
        } catch (Exception e){
            Log.d(logTag, "OptimizeResultHelper initOtherView: " + e.getMessage());
        }
    }

    @Override
    public void detach() {
        // Clearing the handler stops new posts from the executor task and the ad reveal paths,
        // which check it first.
        handler = null;
        if (adLoader != null) {
            adLoader.release();
        }
        super.detach();
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();
    }

    /**
     * Inflates the stub only on the first VISIBLE call, since a ViewStub cannot be inflated twice;
     * the stub's visibility is then set and the slide-in started on every call, whatever the
     * visibility, with any exception logged.
     */
    @Override
    public void setVisibility(int visibility) {
        try{
            if(resultStub != null){
                if(visibility == View.VISIBLE) {
                    if (!initialized) {
                        resultStub.inflate();
                        super.setVisibility(visibility);
                    }
                }
                resultStub.setVisibility(visibility);
                // 开始结果界面动画
                startResultAnimator();
            }
        } catch (Exception e) {
            Log.d(logTag, "OptimizeResultHelper setVisibility: " + e.getMessage());
        }
    }

    /**
     * Resets adShown, creates a fresh loader and requests the ad unit string matching functionTag;
     * no matching tag means no request.
     */
    public void initAds() {
        try{
            adShown = false;
            // Native
            adLoader = new NativeAdHelper();
            adLoader.setLoadListener(new IAdLoadListener() {
                @Override
                public void startLoad() { }

                @Override
                public void loadCompleted() {
                    // This returns once the ad is shown, or while the slide-in animation still
                    // runs, since its end shows an ad loaded by then. The check keeps the same ad
                    // from being bound twice when both this callback and the animation end try to
                    // show it.
                    if (isAdShown() || getNativeTemplate() == null || !animationEnded) return;
                    // Repeats the null checks and also requires isLoaded before revealing the
                    // panel and template.
                    if (getAdLoader() != null && getNativeTemplate() != null && getAdLoader().isLoaded()) {
                        if (getTemplatePanel() != null) getTemplatePanel().setVisibility(View.VISIBLE);
                        if (getNativeTemplate() != null) getNativeTemplate().setVisibility(View.VISIBLE);
                        if (getHandler() != null) {
                            // The views turn visible at once; binding and marking the ad shown
                            // happen 200 ms later, reading the loader and template through the
                            // getters at that time.
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getAdLoader().bindTemplateView(getNativeTemplate());
                                    setAdShown(true);
                                }
                            }, 200);
                        }
                    }
                }

                @Override
                public void loadFail(int code) {
                    // Only logged; the panel and template stay hidden.
                    Log.d(logTag, "loadFail: native" + code);
                }
            });

            if (functionTag.equals("Speed Up")) {
                adLoader.loadNativeAd(BaseApplication.getContext().getResources().getString(R.string.native_speed_up));
            } else if (functionTag.equals("CPU")) {
                adLoader.loadNativeAd(BaseApplication.getContext().getResources().getString(R.string.native_cpu_cooler));
            } else if (functionTag.equals("Battery")) {
                adLoader.loadNativeAd(BaseApplication.getContext().getResources().getString(R.string.native_battery));
            } else if (functionTag.equals("Security")) {
                adLoader.loadNativeAd(BaseApplication.getContext().getResources().getString(R.string.native_security));
            } else if (functionTag.equals("Clean Up")) {
                adLoader.loadNativeAd(BaseApplication.getContext().getResources().getString(R.string.native_clean_up));
            }

        } catch (Exception e) {
            Log.d(logTag, "initAds: " + e.getMessage());
        }
    }

    /**
     * 加载ExpandFunction数据
     */
    private void loadExpandFunctions() {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<ExpandFunction> functions = new ArrayList<>();

                    // 1.SpeedUp Function
                    ExpandFunction speedUpFunction = new ExpandFunction();
                    boolean boostCompleted;
                    if (System.currentTimeMillis() - AppPrefs.getSpeedUpTime() < 600000L
                            && AppPrefs.getSpeedUpTime() > 0) {
                        boostCompleted = true;
                    } else {
                        boostCompleted = false;
                    }
                    speedUpFunction
                            .setTag("Speed Up")
                            .setImgRes(R.drawable.ic_expand_speed_up)
                            .setName(BaseApplication.getContext().getResources().getString(R.string.speed_up))
                            .setDescribe(BaseApplication.getContext().getResources().getString(R.string.speed_up_describe))
                            .setRecentCompleted(boostCompleted)
                            .setClickText(BaseApplication.getContext().getResources().getString(R.string.scan_now));

                    functions.add(speedUpFunction);
                    // 2.Security Function
                    ExpandFunction securityFunction = new ExpandFunction();
                    boolean securityCompleted;
                    if (System.currentTimeMillis() - AppPrefs.getSafetyTime() < 600000L
                            && AppPrefs.getSafetyTime() > 0) {
                        securityCompleted = true;
                    } else {
                        securityCompleted = false;
                    }
                    securityFunction
                            .setTag("Security")
                            .setImgRes(R.drawable.ic_expand_security)
                            .setName(BaseApplication.getContext().getResources().getString(R.string.security))
                            .setDescribe(BaseApplication.getContext().getResources().getString(R.string.security_describe))
                            .setRecentCompleted(securityCompleted)
                            .setClickText(BaseApplication.getContext().getResources().getString(R.string.scan_now));
                    functions.add(securityFunction);
                    // 3.Cpu Function
                    ExpandFunction cpuFunction = new ExpandFunction();
                    boolean cpuCompleted;
                    if (System.currentTimeMillis() - AppPrefs.getCpuCoolTime() < 600000L
                            && AppPrefs.getCpuCoolTime() > 0) {
                        cpuCompleted = true;
                    } else {
                        cpuCompleted = false;
                    }
                    cpuFunction
                            .setTag("CPU")
                            .setImgRes(R.drawable.ic_expand_cooler)
                            .setName(BaseApplication.getContext().getResources().getString(R.string.cpu_cooler))
                            .setDescribe(BaseApplication.getContext().getResources().getString(R.string.cpu_cooler_describe))
                            .setRecentCompleted(cpuCompleted)
                            .setClickText(BaseApplication.getContext().getResources().getString(R.string.scan_now));
                    functions.add(cpuFunction);
                    // 4.Battery Function
                    ExpandFunction batteryFunction = new ExpandFunction();
                    boolean batteryCompleted;
                    if (System.currentTimeMillis() - AppPrefs.getBatteryTime() < 600000L
                            && AppPrefs.getBatteryTime() > 0) {
                        batteryCompleted = true;
                    } else {
                        batteryCompleted = false;
                    }
                    batteryFunction
                            .setTag("Battery")
                            .setImgRes(R.drawable.ic_expand_battery)
                            .setName(BaseApplication.getContext().getResources().getString(R.string.power_saving))
                            .setDescribe(BaseApplication.getContext().getResources().getString(R.string.battery_describe))
                            .setRecentCompleted(batteryCompleted)
                            .setClickText(BaseApplication.getContext().getResources().getString(R.string.scan_now));
                    functions.add(batteryFunction);


                    // 删除掉本功能结果页展示的功能 如Speed Up本结果页就不需要推荐
                    for (int i = 0; i < functions.size(); i++) {
                        ExpandFunction function = functions.get(i);
                        if (function.getTag().equals(functionTag)) {
                            functions.remove(function);
                            break;
                        }
                    }

                    // The list is built on the executor thread; the data is set and refreshed on
                    // the UI thread.
                    // 必须放在UI线程刷新
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the handler's thread, so the adapter's data and refresh
                                // never happen on the executor thread.
                                expandAdapter.setFunctions(functions);
                                expandAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.d(logTag, "OptimizeResultHelper run: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Overwritten from AppPrefs each time startResultAnimator runs.
     */
    public void setCpuTemperature(float cpuTemperature) {
        this.cpuTemperature = cpuTemperature;
    }

    public void setJunkSize(long junkSize) {
        this.junkSize = junkSize;
    }

    /**
     * Must be set before initData to pick the figure or the generic text.
     */
    public void setJustOptimized(boolean justOptimized) {
        this.justOptimized = justOptimized;
    }

    public void setBatteryCount(int batteryCount) {
        this.batteryCount = batteryCount;
    }

    public void setOptimizedCount(int optimizedCount) {
        this.optimizedCount = optimizedCount;
    }

    /**
     * Drives initData, initAds, suggestion filtering and the Clean Up extra, so it must be set
     * before any of them.
     */
    public void setFunctionTag(String functionTag) {
        this.functionTag = functionTag;
    }

    /**
     * 开启结果界面动画
     */
    public void startResultAnimator() {
        try {
            cpuTemperature = AppPrefs.getCpuTemperature();

            ObjectAnimator animator = ObjectAnimator.ofFloat(resultScrollView, "translationY", 2300, 0);
            animator.setDuration(1000);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Set before the checks below, so a loadCompleted arriving after this point
                    // reveals the ad itself.
                    animationEnded = true;
                    // Reveals an ad that finished loading during the animation; loadCompleted
                    // returned early in that case, so this path has no adShown check.
                    if (getAdLoader() != null && getNativeTemplate() != null && getAdLoader().isLoaded()) {
                        if (getTemplatePanel() != null) getTemplatePanel().setVisibility(View.VISIBLE);
                        if (getNativeTemplate() != null) getNativeTemplate().setVisibility(View.VISIBLE);
                        if (getHandler() != null) {
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getAdLoader().bindTemplateView(getNativeTemplate());
                                    setAdShown(true);
                                }
                            }, 200);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        } catch (Exception e) {
            Log.d("CF", "OptimizeResultHelper startTranslateResultAnimator: " + e.getMessage());
        }
    }

    /**
     * The anonymous listeners read fields through these getters, so each call sees the current
     * value, such as a handler cleared by detach.
     */
    private View getTemplatePanel() {
        return templatePanel;
    }

    private Handler getHandler() {
        return handler;
    }

    private TemplateView getNativeTemplate() {
        return nativeTemplate;
    }

    private NativeAdHelper getAdLoader() {
        return adLoader;
    }

    private boolean isAdShown() {
        return adShown;
    }

    private void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }
}
