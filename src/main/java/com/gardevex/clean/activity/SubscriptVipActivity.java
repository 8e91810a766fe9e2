/*
 * Shows the subscription plans screen. It starts on a loading spinner, asks a BillingHelper for
 * plans, and switches between the loading, error and content panels as the helper's listener
 * reports back. Every listener callback is posted through the inherited handler before it touches
 * any view. The adapter lists the SkuDetails; its selected entry is what the buy button purchases,
 * and for non-VIP users its selection also sets the plan text. The loading animator is built in
 * initData, started or cancelled by onResume, onPause, retry and the subscribed callback, and the
 * helper is stopped in onDestroy.
 */
package com.gardevex.clean.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.SkuDetails;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.dialog.ShowTextAutoDialog;

import app.ui.adapter.VipAdapter;
import app.clean.helper.BillingHelper;
import app.util.AppPrefs;
import app.util.ConfigPaths;

import java.util.ArrayList;

public class SubscriptVipActivity extends BaseLanguageActivity {

    /* title bar 根视图 */
    public RelativeLayout titleBar;
    /* 返回 */
    public ScaleButton leftButton;
    /* 标题文字 */
    public TextView titleText;
    /* 购买按钮 */
    public Button buyButton;
    /* Vip图片 */
    public ImageView vipImage;
    /* Vip文字 */
    public TextView vipNameText;
    /* 填充线 */
    public TextView centerLineText;
    /* 内容区 */
    public LinearLayout contentLayout;
    /* 当前套餐文字 */
    public TextView currentPlanText;
    /* 套餐列表 */
    public RecyclerView recyclerView;
    /* 加载区 */
    public LinearLayout loadingLayout;
    /* 加载图片 */
    public ImageView loadingImage;
    /* 错误区 */
    public LinearLayout errorLayout;
    /* 重试按钮 */
    public Button retryButton;
    /* 右侧：Help 入口 */
    public ScaleButton rightButton;
    /* 帮助弹窗 */
    public ShowTextAutoDialog helpDialog;
    /* 数据 */
    public BillingHelper billingHelper;
    /* 适配 */
    public VipAdapter vipAdapter;
    /* 加载动画 */
    public ValueAnimator loadingAnimator;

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
        return R.layout.activity_subscript_vip;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
    }

    @Override
    public String getLogTag() {
        return SubscriptVipActivity.class.getSimpleName();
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

    @Override
    public void initData() {
        // The screen starts with only the loading panel shown; error, content, buy button and list
        // stay hidden until onPlansReady or onError switches panels.
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        buyButton.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // The animator is built once here; onResume and the retry button only restart it, so it
        // must exist before start can fire onSubscribed.
        setupLoadingAnimator();
        // One helper and one listener serve the whole activity, and the retry button calls start
        // on this same instance, so later results also arrive through this listener.
        billingHelper = new BillingHelper();
        billingHelper.setListener(new BillingHelper.SubscriptionListener() {
            @Override
            public void onPlansReady(final ArrayList<SkuDetails> skus, final String planText) {
                // If handler is null, the result is dropped and the panels stay exactly as they
                // were.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // vipAdapter is assigned after start is called, so this relies
                            // on the callback running later, after the adapter exists.
                            vipAdapter.setSkus(skus);
                            vipAdapter.notifyDataSetChanged();
                            // The content set is shown and both the spinner panel and the error
                            // panel are hidden, so a result that follows a retry also clears a
                            // leftover error.
                            errorLayout.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            buyButton.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // The helper's planText is shown first, but for non-VIP users it is
                            // replaced just below by the adapter's current plan text, so it only
                            // stays on screen for VIP users.
                            currentPlanText.setText(planText);
                            // VIP users get the selected state on the image and the text_vip color
                            // on both the name text and the plan text.
                            if (AppPrefs.isVip()) {
                                vipImage.setSelected(true);
                                vipNameText.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.text_vip));
                                currentPlanText.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.text_vip));
                            } else {
                                currentPlanText.setText(vipAdapter.getCurrentPlanText());
                            }
                        }
                    });
                }
            }

            // Hides content and error and shows the spinner; used when a purchase comes in, while it
            // is verified and the order is queried again.
            @Override
            public void onSubscribed() {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            contentLayout.setVisibility(View.GONE);
                            buyButton.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.VISIBLE);
                            // startLoadingAnim does nothing when the animator is already running,
                            // so calling it here never restarts a turn that is in progress.
                            startLoadingAnim();
                        }
                    });
                }
            }

            @Override
            public void onError() {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the error and loading panels are toggled here; content, buy
                            // button and list keep whatever visibility they had, and the animator
                            // is not cancelled.
                            errorLayout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        billingHelper.start();
        vipAdapter = new VipAdapter(BaseApplication.getContext());
        // Picking a plan only changes the displayed text, and only for non-VIP users; the purchase
        // itself reads getSelectedSku when buy is clicked.
        vipAdapter.setListener(new VipAdapter.OnPlanSelectListener() {
            @Override
            public void onPlanSelected(String price, int type) {
                if (!AppPrefs.isVip()) {
                    // 非会员状态 更新套餐选择
                    currentPlanText.setText(price);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(vipAdapter);

        // 初始化帮助弹窗
        helpDialog = new ShowTextAutoDialog();
    }

    @Override
    public void initLayout() {
        // The activity itself handles all four buttons, and onClick tells them apart by comparing
        // view references.
        leftButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        // 右侧帮助入口
        rightButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_vip_title_bar);
        leftButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        buyButton = findViewById(R.id.m_vip_buy_btn);

        // 右侧 Help 按钮
        rightButton = findViewById(R.id.m_title_right_btn);

        vipImage = findViewById(R.id.m_vip_img);
        vipNameText = findViewById(R.id.m_vip_name_text);
        centerLineText = findViewById(R.id.m_vip_center_line);
        contentLayout = findViewById(R.id.m_vip_linear_layout);
        currentPlanText = findViewById(R.id.m_vip_current_plan_text);
        recyclerView = findViewById(R.id.m_vip_rv);
        // 加载
        loadingLayout = findViewById(R.id.m_vip_loading_layout);
        loadingImage = findViewById(R.id.m_vip_loading_img);
        // 错误
        errorLayout = findViewById(R.id.m_vip_error_layout);
        retryButton = findViewById(R.id.m_vip_retry_btn);

        leftButton.setSrcBitmap(R.drawable.ic_sub_back);

        // 显示右侧按钮，使用 ic_help 图标
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setSrcBitmap(R.drawable.ic_help);

        titleText.setText(getString(R.string.ads_blocked));
    }

    @Override
    public void onClick(View v) {
        // Dispatch compares the clicked view against the fields set in initViews, so those fields
        // must be assigned before any click can arrive.
        if (v == leftButton) {
            onBackPressed();
        } else if (v == buyButton) {
            // A purchase needs both the helper and the adapter; whatever getSelectedSku returns at
            // this moment is passed straight to launchPurchase.
            if (billingHelper != null && vipAdapter != null) {
                billingHelper.launchPurchase(this, vipAdapter.getSelectedSku());
            }
        } else if (v == retryButton) {
            // Retry switches back to the loading panel and restarts the spinner before asking the
            // same helper to start again; the outcome comes back through the listener set in
            // initData.
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            startLoadingAnim();
            billingHelper.start();
        } else if (v == rightButton) {
            // 点击右侧 Help 图标，展示弹窗
            showHelpDialog();
        }
    }

    @Override
    public void onDestroy() {
        // The helper is stopped before the base class tears down, and only if initData created it.
        if (billingHelper != null) {
            billingHelper.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The spinner is cancelled while the activity is paused; onResume starts it again even
        // when the loading panel is currently hidden.
        stopLoadingAnim();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startLoadingAnim();
    }

    public final void setupLoadingAnimator() {
        // The image rotates from 0 to 356 degrees in 1000 ms at a linear rate and repeats
        // indefinitely, so each second it jumps back to 0 and turns again.
        loadingAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation", 0, 356);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setDuration(1000);
    }

    public final void startLoadingAnim() {
        try {
            if (loadingAnimator != null) {
                // The isRunning guard stops repeated calls from onResume, retry and onSubscribed
                // from restarting the rotation partway through a turn.
                if (!loadingAnimator.isRunning()) {
                    loadingAnimator.start();
                }
            }
        } catch (Exception e) {
            // Failures are logged under the inherited tag and not rethrown.
            Log.d(tag, "startAnim: " + e.getMessage());
        }
    }

    public final void stopLoadingAnim() {
        try {
            if (loadingAnimator != null) {
                // cancel stops the rotation wherever it is, and the next start begins again from
                // 0.
                loadingAnimator.cancel();
            }
        } catch (Exception e) {
            Log.d(tag, "stopAnim: " + e.getMessage());
        }
    }

    /**
     * 展示帮助弹窗
     */
    public final void showHelpDialog() {
        try {
            // Nothing happens when the dialog reports that it is already showing.
            if (helpDialog != null && !helpDialog.isShow()) {
                // If the fragment is still attached from an earlier show, it is removed in its own
                // commit first, because adding a fragment that is already added throws.
                if (helpDialog.isAdded()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(helpDialog);
                    transaction.commit();
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The dialog is added without a container view, using the subscript_help string as
                // its fragment tag.
                transaction.add(helpDialog, BaseApplication.getContext().getResources().getString(R.string.subscript_help));
                transaction.commit();
            }
        } catch (Exception e) {
            // Any exception from the transactions, such as committing after the state has been
            // saved, is only logged, and the dialog then simply does not appear.
            Log.d(tag, "showDialog: " + e.getMessage());
        }
    }
}
