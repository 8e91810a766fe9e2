/*
 * Screen that loads the web page named by the link_privacy string into a WebView, below a custom
 * title bar with a back button and a load progress bar. It switches on BaseActivity's hooks for a
 * transparent status bar, title bar padding and a white navigation bar, so BaseActivity sizes the
 * title bar after initViews has found it. initViews wires the views and the WebView, initLayout
 * then sizes the back button and title, and back presses walk the web history before closing.
 * onDestroy tears the WebView down before the base cleanup.
 */
package com.gardevex.baseframework.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevex.baseframework.widget.ScaleButton;

import com.gardevex.clean.R;
import base.frame.core.util.DensityUtils;

public abstract class PrivacyBaseActivity extends BaseActivity {
    public ScaleButton backButton;
    public ProgressBar progressBar;
    public RelativeLayout titleBar;
    public WebView webView;
    public TextView titleText;

    @Override
    public View getTitleBarView() {
        return titleBar;
    }

    @Override
    public boolean needsTitleBarPadding() {
        return true;
    }

    @Override
    public int getTitleBarHeight() {
        // 56 dp, the same unit initLayout uses for the back button and the title.
        return getDefaultTitleBarHeight();
    }

    public int getDefaultTitleBarHeight() {
        return 56;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_privacy;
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
    public int getNavigationBarColorRes() {
        return R.color.white;
    }

    @Override
    public int getSystemUiFlags() {
        // Light navigation bar icons are requested from Android O on, so they show on the white
        // bar set by getNavigationBarColorRes.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    }

    @Override
    public String getLogTag() {
        // Each subclass logs under its own full class name.
        return getClass().getName();
    }

    @Override
    public void initLayout() {
        // Relies on initViews having assigned backButton and titleText, which BaseActivity ensures
        // by calling initViews first. The back button becomes a square one title-bar unit wide,
        // and the title keeps that height with a width that fits its text.
        RelativeLayout.LayoutParams backButtonParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        int unit = DensityUtils.dpToPx(this, getDefaultTitleBarHeight());
        backButtonParams.width = unit;
        backButtonParams.height = unit;
        backButton.setLayoutParams(backButtonParams);

        RelativeLayout.LayoutParams titleTextParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        titleTextParams.height = unit;
        titleTextParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleText.setLayoutParams(titleTextParams);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    public void initViews() {
        try {
            titleBar = findViewById(R.id.privacy_title_bar);
            backButton = findViewById(R.id.privacy_back_btn);
            progressBar = findViewById(R.id.privacy_progress_bar);
            webView = findViewById(R.id.privacy_web_view);
            titleText = findViewById(R.id.privacy_title_text);

            // Progress starts at 0 of 100 and the bar stays visible until the page reports that it
            // has finished.
            progressBar.setProgressDrawable(getResources().getDrawable(getProgressDrawableRes()));
            backButton.setOnClickListener(this);

            String privacyUrl = getString(R.string.link_privacy);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);

            webView.setWebViewClient(new WebViewClient() {
                // Every link is loaded inside this WebView; returning true stops the system from
                // handing it to another app.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    progressBar.setProgress(newProgress);
                    // Hidden once the page reports 100 percent.
                    if(newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Pages may not pull http content into an https page.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.getSettings().setBlockNetworkImage(false);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setAppCacheEnabled(true);
            webView.loadUrl(privacyUrl);
        } catch (Exception e) {
            Log.d("CF", "intView: " + e.getMessage());
        }
    }

    public int getProgressDrawableRes() {
        return R.drawable.bg_progressbar_webview;
    }

    public void setBackIcon(int srcId) {
        if(backButton != null) backButton.setSrcBitmap(srcId);
    }

    public void setTitleBarBackground(int drawableId) {
        if(titleBar != null) titleBar.setBackgroundResource(drawableId);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and finishes only when there is none
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The WebView is stopped, cleared, pointed at a blank page and destroyed before
            // super.onDestroy runs; errors are logged so the base cleanup still happens.
            if (webView != null) {
                webView.stopLoading();
                webView.clearHistory();
                webView.clearCache(true);
                webView.loadUrl("about:blank");
                webView.destroy();
            }
        } catch (Exception e) {
            Log.d(tag, "onDestroy: " + e.getMessage());
        }
        super.onDestroy();
    }
}
