/*
 * Shows web content in a full-screen dialog with a back button, a loading overlay and an error
 * page. The constructor inflates the layout and wires the back button. loadWebPage then finds the
 * WebView, configures it and starts loading, while handleWebviewUrl installs the client that hides
 * the overlay when a page finishes and shows the error page when the main page fails. wv is
 * assigned only inside setWebviewConfig, so loadWebPage has to run before handleWebviewUrl or
 * handleReceivedError can use the WebView.
 */
package com.qualelio.util;

import android.app.Activity;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.qualelio.taomeesdk.R;

import java.util.Objects;

public class FullscreenWebviewDialog extends QualelioBaseDialog {

	
	protected WebView wv;

	protected final Activity gameActivity;
	protected LinearLayout loadLayout;


	/**
	 * Read once by _initView during construction, after this initializer has run; changing it
	 * later does not redo the full-screen setup.
	 */
	public boolean immersive = true;

	public FullscreenWebviewDialog(Activity _gameActivity) {
		super(_gameActivity);

		gameActivity = _gameActivity;

		_initView();
	}

	@Override
	public void dismiss() {
		LogUtil.d("dialog would be dismissed");

		loadLayout.setVisibility(View.GONE);

		super.dismiss();
	}

	@Override
	public void show() {
		// The flag is set before super.show(), so the window is shown with it; the loading overlay
		// appears on every show and is hidden again by onPageFinished or dismiss.
		Objects.requireNonNull(getWindow()).setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		super.show();
		hideSystemUI();
		loadLayout.setVisibility(View.VISIBLE);
	}

    	private void _initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated with no parent and set as the whole dialog content; requestWindowFeature has to
		// come before setContentView.
		View subView = LayoutInflater.from(context).inflate(R.layout.webview_dialog, null);
		this.setContentView(subView);
		this.setCanceledOnTouchOutside(false);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FullscreenWebviewDialog.this.cancel();
			}
		});

		loadLayout = findViewById(R.id.loadingLayout);

		setFullScreenView(immersive);
	}

	public void setBackHidden() {
		findViewById(R.id.back).setVisibility(View.GONE);
	}

	public void setBackVisible() {
		findViewById(R.id.back).setVisibility(View.VISIBLE);
	}

	/**
	 * Needs wv, so it must follow loadWebPage or setWebviewConfig.
	 */
	public void handleWebviewUrl() {
		wv.setWebViewClient(new WebViewClient() {
			/**
			 * 证书错误时按系统默认方式处理
			 */
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtil.d("Webview page finished: " + url);
				loadLayout.setVisibility(View.GONE);
				wv.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// This overload also fires for subresources; only a failed page switches to the
				// error view.
				super.onReceivedError(view, request, error);
				String url = request.getUrl().toString();
				LogUtil.d("页面加载出错：" + url);
				if (request.isForMainFrame()) {
					handleReceivedError(error, url);
				}
			}
		});
	}

	protected void handleReceivedError(WebResourceError error, final String failingUrl) {

		int errorCode = error.getErrorCode();
		CharSequence description = error.getDescription();
		// For example, description "timeout" with code -8 gives "timeout[-8]".
		String errorMessage = description + "[" + errorCode + "]";

		wv.setVisibility(View.GONE);

		findViewById(R.id.errorPage).setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.errorDescription)).setText(errorMessage);

		// The listeners are set again on every error. Reload retries the page that failed.
		findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.errorPage).setVisibility(View.GONE);
				// Reloading goes through loadWebPage, which configures the WebView again and
				// installs a new chrome client; the WebView client from handleWebviewUrl stays in
				// place.
				loadWebPage(failingUrl);
				wv.setVisibility(View.VISIBLE);
			}
		});

		findViewById(R.id.closeWvDlg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FullscreenWebviewDialog.this.cancel();
			}
		});
	}

	/**
	 * Each call looks up and configures the WebView again, starts the load, and only then replaces
	 * the chrome client.
	 */
	public void loadWebPage(String url) {
		LogUtil.d("webview load page url: " + url);

		setWebviewConfig();
		setWebviewUrl(url);

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

				builder.setTitle(message)
						.setMessage("");

				builder.setPositiveButton("确定",null);

				builder.setCancelable(false);

				builder.create().show();

				result.confirm();// 因为没有绑定事件，需要强行confirm,否则页面会变黑显示不了内容。
				// Returning true tells the WebView the alert is handled here, so it shows no
				// dialog of its own.
				return true;
			}
		});
	}

	protected void setWebviewUrl(String url) {
		wv.loadUrl(url);
	}

	protected void setWebviewConfig() {
		// The only place wv is assigned, so every other use of the WebView depends on this running
		// first.
		wv = findViewById(R.id.wvInDialog);
		WebSettings webSettings = wv.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true); // 开启localStorage

		String appCachePath = gameActivity.getCacheDir().getAbsolutePath();

		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
	}
}
