/*
 * Shows web pages inside a dialog over the game activity, sizes its window from a size code and
 * the screen metrics, and routes page navigation through custom handlers. The constructor inflates
 * the layout and sizes the window, but wv is assigned only in setWebviewConfig, so loadWebPage
 * must run before handleWebviewUrl or callbackJsFunc has a view to act on. Links with the
 * "qualelio" scheme are consumed as resize or close commands, and other links go to the caller's
 * catchUri. Resource requests that start with the configured theme prefix are served from app
 * assets. The loading overlay shows on show() and hides when a page finishes or on dismiss, and
 * main-frame errors swap in an error page with reload and close buttons.
 */
package com.qualelio.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.qualelio.module.TMSDKConfigureHandler;
import com.qualelio.module.TMSDKVersionHandler;
import com.qualelio.taomeesdk.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewDialog extends QualelioBaseDialog {


    /**
     * Host activity, used for orientation checks, asset access, starting intents and posting work
     * to the UI thread.
     */
    protected final Activity gameActivity;
    /**
     * Stays null until the first loadWebPage call binds it from the layout.
     */
    protected WebView wv;
    /**
     * Size code given to the constructor; show() compares it with DIALOG_SIZE_FULLSCREEN to decide
     * whether to re-apply keyboard assist.
     */
    protected int dialogSize;
    /**
     * Last pixel size applied to the window, passed to KeyboardListenerUtil so it knows the dialog
     * height.
     */
    protected int dialogWidth, dialogHeight;
    /**
     * Loading overlay, visible from show() until onPageFinished or dismiss hides it.
     */
    protected LinearLayout loadLayout;
    /**
     * Size codes for resizeWindow; in portrait, any code not named in its switch, including
     * DIALOG_SIZE_NORMAL_BG, falls to the default branch and fills the screen.
     */
    public static final int DIALOG_SIZE_NORMAL = 1;
    public static final int DIALOG_SIZE_FULLSCREEN = 3;
    public static final int DIALOG_SIZE_BIGGER = 4;
    public static final int DIALOG_SIZE_LARGE = 5;
    public static final int DIALOG_SIZE_NORMAL_BG = 6;

    /**
     * Receives links that handleCommonFunc did not consume; returning true stops the WebView from
     * loading the link itself.
     */
    public interface WebviewUrlLoadingInterface {
        boolean catchUri(WebView view, String url);
    }

    /**
     * Called after every finished page load, including reloads, so subclasses can override it to
     * act once content is ready.
     */
    protected void afterPageLoaded() {
        LogUtil.d("======页面加载完毕======");
    }

    @Override
    public void dismiss() {
        LogUtil.d("======窗口即将关闭=====");
        loadLayout.setVisibility(View.GONE);
        super.dismiss();
    }

    /**
     * dialogSize must be assigned before _initView, because _initView sizes the window from it.
     */
    public WebviewDialog(Activity activity, int dialogSize) {
        super(activity);
        this.gameActivity = activity;
        this.dialogSize = dialogSize;
        _initView();
    }

    @Override
    public void show() {
        // Flags are set before super.show so the window is created non-focusable; hideSystemUI
        // then runs on the window that now exists.
        Objects.requireNonNull(getWindow()).setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // 设置成全屏dialog
        super.show();
        hideSystemUI();
        // 全屏显示dialog后，软键盘顶起界面失效，需要额外判断
        if (ScreenUtil.orientation(gameActivity) == Configuration.ORIENTATION_PORTRAIT && dialogSize != DIALOG_SIZE_FULLSCREEN) {
            KeyboardListenerUtil.assistWindow(gameActivity, this, dialogHeight);
        }
        // Each show starts with the overlay visible until the next onPageFinished.
        loadLayout.setVisibility(View.VISIBLE);
    }

    private void _initView() {
        // Android requires window features to be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(context).inflate(R.layout.webview_dialog, null));
        setCanceledOnTouchOutside(false);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() rather than dismiss(), so any cancel listener also fires; the
                // overridden dismiss still hides the overlay.
                cancel();
            }
        });
        loadLayout = findViewById(R.id.loadingLayout);
        resizeWindow(dialogSize);
    }

    public void resizeWindow(int size) {
        // Fullscreen is delegated entirely; every other code is turned into a centered pixel size
        // below.
        if (size == DIALOG_SIZE_FULLSCREEN) {
            setFullScreenView();
        } else {
            Window dialogWindow = getWindow();
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            DisplayMetrics d = new DisplayMetrics();
            dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);
            int deviceHeight = d.heightPixels, deviceWidth = d.widthPixels;

            double dialogHeight, dialogWidth;
            final double defaultWidth = 620, defaultHeight = 465;
            final double defaultHeightPortrait = 460, defaultWidthCustomTheme = 832;
            final double defaultHeightV2 = 590, defaultWidthV2 = 780;
            final double defaultWidthPortraitV2 = 1334;
            final double defaultHeightPortraitV2 = 730;

            // In landscape the size code is ignored: width is 90% of the screen and height keeps
            // the 620:465 ratio, e.g. width 2400 gives 2160 by 1620.
            if (ScreenUtil.orientation(gameActivity) != Configuration.ORIENTATION_PORTRAIT) {
                dialogWidth = deviceWidth * 0.9;
                dialogHeight = (dialogWidth / defaultWidth) * defaultHeight;
            } else {
                // Swaps the values so deviceHeight holds the short side whatever the reported
                // orientation, and every portrait size scales from the short edge.
                if (deviceHeight > deviceWidth) {
                    int temp = deviceHeight;
                    deviceHeight = deviceWidth;
                    deviceWidth = temp;
                }
                switch (size) {
                    case DIALOG_SIZE_LARGE:
                        // Example: short side 1080 gives height 864 and width 864/730*1334 ≈ 1578.
                        dialogHeight = deviceHeight * 0.80;
                        dialogWidth = (dialogHeight / defaultHeightPortraitV2) * (defaultWidthPortraitV2);
                        break;
                    case DIALOG_SIZE_BIGGER:
                        // Example: short side 1080 gives height 810 and width 810/590*780 ≈ 1070.
                        dialogHeight = deviceHeight * 0.75;
                        dialogWidth = (dialogHeight / defaultHeightV2) * (defaultWidthV2);
                        break;
                    case DIALOG_SIZE_NORMAL:
                        // Example: short side 1080 gives 723.6, raised to the 742 minimum, then
                        // width 742/460*620 ≈ 1000, or ≈ 1342 with the custom-theme width of 832.
                        dialogHeight = deviceHeight * 0.67;
                        // 限制弹窗最小大小
                        dialogHeight = dialogHeight < 742 ? 742 : dialogHeight;
                        if (TMSDKConfigureHandler.isSupportCustomTheme()) {
                            dialogWidth = (dialogHeight / defaultHeightPortrait) * (defaultWidthCustomTheme);
                        }else {
                            dialogWidth = (dialogHeight / defaultHeightPortrait) * (defaultWidth);
                        }
                        break;
                    default:
                        dialogWidth = deviceWidth;
                        dialogHeight = deviceHeight;
                        break;
                }
            }

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The casts truncate, so the stored and applied sizes are whole pixels rounded down.
            this.dialogWidth = (int) dialogWidth;
            lp.width = (int) dialogWidth;
            this.dialogHeight = (int) dialogHeight;
            lp.height = this.dialogHeight;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.CENTER);
            if (ScreenUtil.orientation(gameActivity) == Configuration.ORIENTATION_PORTRAIT) {
                KeyboardListenerUtil.assistWindow(gameActivity, this, this.dialogHeight);
            }
        }
    }

    /**
     * Applies an explicit pixel size and stores it in the fields, so later keyboard assist uses
     * these values; the assist runs only when the caller asks for it.
     */
    public void resizeWindow(int width, int height, boolean enableKeyboardAssist) {
        Window dialogWindow = getWindow();
        DisplayMetrics d = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWidth = width;
        lp.width = dialogWidth;
        dialogHeight = height;
        lp.height = height;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        if (enableKeyboardAssist) {
            KeyboardListenerUtil.assistWindow(gameActivity, this, dialogHeight);
        }
    }

    public void setBackHidden() {
        findViewById(R.id.back).setVisibility(View.GONE);
    }

    public void setBackVisible() {
        findViewById(R.id.back).setVisibility(View.VISIBLE);
    }

    /**
     * 处理webview内的跳转链接
     * UrlLoadingInterface为具体子类实现
     *
     * @param wvUrlLoading 业务实现子类
     */

    public void handleWebviewUrl(final WebviewUrlLoadingInterface wvUrlLoading) {
        // Replaces any earlier client on wv; needs wv to be bound by a prior loadWebPage.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                //如果开发者自己处理url跳转请返回true,若系统处理url跳转请返回false
                String url = request.getUrl().toString();
                LogUtil.d("CALL BY H5 URL: " + url);
                // Scheme commands are checked first, so a qualelio link never reaches catchUri.
                if (handleCommonFunc(url)) return true;
                // When catchUri declines, the default result lets the WebView load the link
                // itself.
                return wvUrlLoading.catchUri(view, url) || super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Uri requestUri = request.getUrl();
                LogUtil.d("WebResource Url: " + requestUri);
                WebResourceResponse res = handleRes(requestUri);
                // A null from handleRes means no override, so the WebView fetches the resource
                // normally.
                if (res == null) return super.shouldInterceptRequest(view, request);
                return res;
            }


            //handle https certification problem: a page with a certificate error is not loaded
            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {
                LogUtil.d("onReceivedSslError: " + error.toString());
                handler.cancel();
            }

            // 页面加载完成回调
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.d("Webview page finished: " + url);
                // The overlay is hidden and the page revealed before the hook runs, so subclasses
                // see a visible WebView.
                loadLayout.setVisibility(View.GONE);
                wv.setVisibility(View.VISIBLE);
                afterPageLoaded();
            }

            
            @Override
            public void onReceivedError(WebView view,
                                        WebResourceRequest request,
                                        WebResourceError webResourceError) {
                super.onReceivedError(view, request, webResourceError);
                String failingUrl = request.getUrl().toString();
                LogUtil.d("页面加载出错：" + failingUrl);
                // Only main-frame failures replace the page with the error view; failed
                // subresources are just logged.
                if (request.isForMainFrame()) {
                    handleReceivedError(webResourceError, failingUrl);
                }
            }

        });
    }


    /**
     * A URL made of the theme prefix plus a path, such as prefix + "css/a.css", is answered with
     * asset "css/a.css"; anything else returns null.
     */
    protected WebResourceResponse handleRes(Uri resUri) {
        String reqUrl = resUri.toString();
        String customThemePrefix = TMSDKConfigureHandler.getCustomThemeScheme();
        if (reqUrl.startsWith(customThemePrefix)) {
            // 处理主题资源文件覆盖
            String resFileName = reqUrl.substring(customThemePrefix.length());
            LogUtil.d("custom theme file: " + resFileName);
            return _getAssetsRes(resFileName);
        }
        return null;
    }

    private WebResourceResponse _getAssetsRes(String resFileName) {
        try {
            // A missing asset throws IOException and falls through to null, so the request goes to
            // the network instead.
            InputStream assetStream = gameActivity.getResources().getAssets().open(resFileName);
            // The type is sniffed from the stream's leading bytes and may be null when they are
            // not recognized; the stream is left open for the WebView to read.
            String type = URLConnection.guessContentTypeFromStream(assetStream);
            return new WebResourceResponse(type, "UTF-8", assetStream);
        }catch (IOException ioe) {
            LogUtil.d("get asset res error: " + ioe.getMessage());
        }
        return null;
    }

    protected void handleReceivedError(WebResourceError webResourceError, final String failingUrl) {
        int errorCode = webResourceError.getErrorCode();
        // Example: description "timeout" with code -8 is shown as "timeout[-8]".
        String errorDescription = webResourceError.getDescription() + "[" + errorCode + "]";
        wv.setVisibility(View.GONE);
        findViewById(R.id.errorPage).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.errorDescription)).setText(errorDescription);
        // The listener captures failingUrl, so reload retries the page that failed and not
        // whatever the WebView last showed; loadWebPage reapplies the settings and chrome client.
        findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewDialog.this.findViewById(R.id.errorPage).setVisibility(View.GONE);
                loadWebPage(failingUrl);
                wv.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.closeWvDlg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewDialog.this.cancel();
            }
        });
    }



    public void loadWebPage(String url) {
        LogUtil.d("SDK webview load page url: " + url);
        // Settings must come first, because setWebviewConfig binds wv and sets the user agent that
        // loadUrl will send.
        setWebviewConfig(url);
        setWebviewUrl(url);
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Shows a native dialog with the JS message as its title, in place of the
                // WebView's own alert.
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setTitle(message).setMessage("").setPositiveButton("确定", null);
                b.setCancelable(false);
                b.create().show();
                result.confirm(); //这里必须调用，否则页面会阻塞造成假死
                return true;
            }
        });
    }


    /**
     * Subclasses can override this to change how the URL is loaded, for example with extra
     * headers.
     */
    protected void setWebviewUrl(String url) {
        wv.loadUrl(url);
    }

    protected void setWebviewConfig(String url) {

        // 配置Webview
        wv = findViewById(R.id.wvInDialog);
        WebSettings wvSetting = wv.getSettings();
        wvSetting.setJavaScriptEnabled(true);
        Uri jumpUri = Uri.parse(url);
        String host = jumpUri.getHost();
        // 普通域名才使用
        if (TMSDKConfigureHandler.qualelioHost.contains(host)) {
            String userAgent = wvSetting.getUserAgentString();
            String emulatorFlag = TMSDKConfigureHandler.isEmulator() ? "TAOMEESDK_EMULATOR;" : "";
            String versionFlag = "TAOMEESDK_VERSION_1;QUALELIO_ANDROID_SDK_V_" + TMSDKVersionHandler.getCurrentSDKVersionName() + ";";
            wvSetting.setUserAgentString("TAOMEESDK_ANDROID;" + emulatorFlag + versionFlag + userAgent);
        }
        // On an emulator, hosts with this suffix get a fixed desktop browser user agent, which
        // replaces any tagged one set above.
        if (TMSDKConfigureHandler.isEmulator() && host!=null && host.endsWith("alipay.com")) {
            wvSetting.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/107.0.0.0 Safari/537.36");
        }
        LogUtil.d("======SDK Webview userAgent: " + wvSetting.getUserAgentString() + "======");
        wvSetting.setDomStorageEnabled(true);//启用或禁用DOM缓存
        wvSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        wvSetting.setAllowFileAccess(true);// 设置可以访问文本文件
        wvSetting.setDomStorageEnabled(true);
        wvSetting.setTextZoom(100);//不跟随系统字体变化

        // URLs containing this substring are loaded without cache; all others keep the default
        // cache mode.
        if (url.contains("test.account.example")) {
            wvSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    /**
     * Returns false only for the SDK's own hosts, letting the WebView show them. Hosts in the
     * outlinks list open in an external app, and anything else opens through
     * TMSDKCommonUtil.openUrl on the UI thread; both of these return true to stop the load.
     */
    public boolean handleOutlinks(final String link, Uri jumpUri) {
        LogUtil.d("======处理外部链接: " + link + "======");
        String host = jumpUri.getHost();
        // 域名属于自有域名, 则按正常链接直接展示
        if (TMSDKConfigureHandler.qualelioHost.contains(host)) {
            return false;
        } else if (TMSDKConfigureHandler.outlinks.contains(host)) {
            // 其他需要强制跳转到外部应用的链接
            openExplorer(jumpUri);
        } else {
            LogUtil.d("======弹出框展示外部链接: " + link + "======");
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TMSDKCommonUtil.openUrl(link, gameActivity);
                }
            });
        }
        return true;
    }

    protected void openExplorer(Uri jumpUri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, jumpUri);
        // startActivity throws ActivityNotFoundException when no app handles the URI; nothing here
        // catches it.
        gameActivity.startActivity(intent);
    }

    /*
     * 处理taomee://scheme通用回调: a. close关闭窗口; b. resize窗口大小
     *
     * */
    protected boolean handleCommonFunc(String url) {
        Uri requestUri = Uri.parse(url);
        if (!TextUtils.equals("qualelio", requestUri.getScheme())) {
            return false;
        }
        String action = requestUri.getAuthority();
        if (action != null) {
            switch (action) {
                case "resize": {
                    LogUtil.d("======处理JS调用，RESIZE窗口: " + requestUri + "======");
                    _handleJsResize(requestUri);
                    break;
                }
                case "close": {
                    LogUtil.d("======处理JS调用，关闭窗口: " + requestUri + "======");
                    cancel();
                    break;
                }
            }
        }
        return true;
    }

    private void _handleJsResize(Uri uri) {
        String size = uri.getQueryParameter("size");
        if (size != null) {
            switch (size) {
                // The names are offset from the constants: "larger" maps to DIALOG_SIZE_LARGE and
                // "large" to DIALOG_SIZE_BIGGER; unknown or missing sizes are ignored.
                case "larger":
                    resizeWindow(DIALOG_SIZE_LARGE);
                    break;
                case "large":
                    resizeWindow(DIALOG_SIZE_BIGGER);
                    break;
                case "normal":
                    resizeWindow(DIALOG_SIZE_NORMAL);
                    break;
                default:
                    break;
            }
        }
    }

    protected JSONObject getErrDescription(Uri callbackUri) {
        // Either parameter may be null, and org.json's put drops a key whose value is null, so
        // "?code=5" yields only {"code":"5"}.
        String message = callbackUri.getQueryParameter("message");
        String code = callbackUri.getQueryParameter("code");
        JSONObject errorData = new JSONObject();
        try {
            errorData.put("code", code);
            errorData.put("message", message);
        } catch (JSONException e) {
            LogUtil.d("get errorDescription fail: " + e.getMessage());
        }
        return errorData;
    }

    // 通过Webview 调用
    public void callbackJsFunc(String jsonStr) {
        // Before the first loadWebPage there is no view to call, so the call is a no-op.
        if  (wv == null) {
            return;
        }
        LogUtil.d("======Android call js function: " + jsonStr + "======");
        // jsonStr is inserted verbatim as the argument, so it must be a valid JS expression:
        // {"code":0} becomes qualelioCallback({"code":0}). WebView requires this call on the UI
        // thread, and the JS return value is only logged.
        wv.evaluateJavascript("qualelioCallback(" + jsonStr + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                LogUtil.d("======Callback from js: " + result + "======");
            }
        });
    }
}
