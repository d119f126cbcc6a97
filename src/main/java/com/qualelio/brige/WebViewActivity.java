/*
 * Shows one web page full-screen inside the app, with a dark toolbar holding a close button, a
 * thin horizontal progress bar and a WebView stacked top to bottom. The caller passes the address
 * in the "url" extra. onCreate builds the whole view tree in code, then setupWebView applies
 * settings and installs the two clients, and only then is the page loaded. The back key walks the
 * WebView history before closing, and onDestroy tears the WebView down.
 */
package com.qualelio.brige;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class WebViewActivity extends Activity {
    private static final String TAG = "WebViewActivity";
    
    /**
     * Intent extra key for the address to open; a missing or empty value leaves the WebView blank.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private ImageButton mCloseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取传入的参数
        Intent intent = getIntent();
        final String url = intent.getStringExtra(EXTRA_URL);
        final String title = intent.getStringExtra(EXTRA_TITLE);
        
        Log.d(TAG, "open webview url: " + url);

        // 创建布局
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);

        // 创建顶部工具栏
        LinearLayout toolbarLayout = new LinearLayout(this);
        toolbarLayout.setOrientation(LinearLayout.HORIZONTAL);
        toolbarLayout.setBackgroundColor(Color.parseColor("#333333"));
        // Padding values are raw pixels, not dp, in the order left, top, right, bottom, so the
        // toolbar is taller above the button than below it.
        toolbarLayout.setPadding(20, 40, 20, 20);
        
        // 关闭按钮
        mCloseButton = new ImageButton(this);
        mCloseButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mCloseButton.setBackgroundColor(Color.TRANSPARENT);
        // Tints the stock close icon white so it shows against the dark toolbar.
        mCloseButton.setColorFilter(Color.WHITE);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        toolbarLayout.addView(mCloseButton, closeParams);

        rootLayout.addView(toolbarLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // 创建进度条
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 matches the 0 to 100 scale that onProgressChanged reports, so each value
        // can be passed straight to setProgress.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        // Height 8 is in pixels and does not scale with screen density.
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                8);
        rootLayout.addView(mProgressBar, progressParams);

        // 创建WebView
        mWebView = new WebView(this);
        // As the last child of the vertical layout, the WebView fills whatever height the toolbar
        // and progress bar leave.
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(mWebView, webViewParams);

        setContentView(rootLayout);

        // 配置WebView
        setupWebView();

        // 加载URL
        if (url != null && !url.isEmpty()) {
            // Runs only after setupWebView, so the first page already loads with the settings and
            // clients in place and its progress is shown.
            mWebView.loadUrl(url);
        }
    }

    /**
     * Reads mWebView and mProgressBar, so it must run after onCreate has created both.
     */
    private void setupWebView() {
        WebSettings settings = mWebView.getSettings();
        
        // 启用JavaScript
        settings.setJavaScriptEnabled(true);

        // 自适应屏幕与缩放
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, pages are laid out at their declared viewport width and
        // zoomed out to fit the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        
        // 启用DOM存储
        settings.setDomStorageEnabled(true);
        
        // 启用数据库
        settings.setDatabaseEnabled(true);
        
        // 设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        
        // 不加载混合内容
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        
        // 设置WebView客户端
        mWebView.setWebViewClient(new WebViewClient() {
            // A "tel:" link opens a dialer with the number filled in and a "mailto:" link opens a
            // mail app; any other URL is loaded again in this same WebView. Every branch returns
            // true, so the WebView treats the navigation as handled here and never hands it to an
            // outside browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 处理特殊URL（如电话、邮件等）
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "no app for " + url);
                    }
                    return true;
                } else if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "no app for " + url);
                    }
                    return true;
                }
                
                // 在当前WebView中加载
                view.loadUrl(url);
                return true;
            }

            // Hides the bar when a page finishes, separately from the progress callbacks.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面加载完成，隐藏进度条
                mProgressBar.setVisibility(View.GONE);
            }
        });

        // 设置WebChrome客户端以显示进度
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // Any value below 100 shows the bar again, so a later navigation brings it back
                // after onPageFinished hid it; for example, 35 shows the bar at 35 percent and 100
                // hides it.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Back first steps through the WebView's history, and the activity closes only when there is
     * no earlier page.
     */
    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            // 如果可以返回，则返回上一页
            mWebView.goBack();
        } else {
            // 否则关闭Activity
            super.onBackPressed();
        }
    }

    /**
     * Loading stops and the view switches to about:blank before pause, child removal and destroy;
     * nulling the field makes the null check in onBackPressed see the view as gone.
     */
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.loadUrl("about:blank");
            mWebView.onPause();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
