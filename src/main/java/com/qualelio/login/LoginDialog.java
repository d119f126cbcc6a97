/*
 * Runs the SDK's login web page in a WebView dialog and turns the page's navigation to command
 * URLs into login results. Once the page has loaded it receives the environment parameters as a
 * JavaScript global. A URL whose scheme is "qualelio" plus the app id is a command: close cancels,
 * login/error reports a failure, login/third starts a native third-party login, and any other
 * login path exchanges the code query parameter for a token, saves it and reports success. Results
 * go to the listener captured at construction.
 */
package com.qualelio.login;

import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.qualelio.taomeesdk.Error;
import com.qualelio.taomeesdk.R;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.taomeesdk.Token;
import com.qualelio.taomeesdk.TokenHandler;
import com.qualelio.taomeesdk.TokenManager;
import com.qualelio.util.LogUtil;
import com.qualelio.util.WebviewDialog;

import org.json.JSONObject;

/**
 * qualelio SDK login popup page<br>from qualelio SDK webpage
 */
public class LoginDialog extends WebviewDialog {
	private final String TAG = "QUALELIO-LOGIN";
	/**
	 * Captured once at construction, so this dialog keeps reporting to that listener even if
	 * QualelioSDKLogin.loginResult changes later.
	 */
	private final LoginResult loginResult;
	/**
	 * Set from the login_type query parameter in doLogin and read in the token callback, which
	 * tags and reports the token with it.
	 */
	private String loginType;

	public LoginDialog(Activity context, String page, int style) {
		super(context, style);

		// Assigned before loadPage, so the field is set before any page callback can read it.
		this.loginResult = QualelioSDKLogin.loginResult;

		this.loadPage(page);
	}

	public LoginDialog(Activity context, String page){
		this(context, page, 1);
	}

	public void cancel(){
		// The listener hears about every cancel, including the page's close command, before the
		// dialog closes.
		loginResult.onCancel();
		super.cancel();
	}
	
	@Override
	protected void afterPageLoaded(){
		String param = QualelioSDKLogin.getInstance().getWebpageReadyParam();
		LogUtil.d(TAG,"======调用JS: " + param + "======");
		// param is inserted as JavaScript source, so it must be a valid JS expression such as a
		// JSON object. The page reads it from window.QualelioSDKAppEnviroment.
		String js = "window.QualelioSDKAppEnviroment = " + param + ";";
		wv.evaluateJavascript(js, new ValueCallback<String>() {

			@Override
			public void onReceiveValue(String value) {
				LogUtil.d(TAG,"======网页JS回调: " + value + "======");
			}

		});
		// Runs after the environment script has been queued; evaluateJavascript does not wait for
		// the script to finish.
		super.afterPageLoaded();
	}

	private void setWebTheme(){
		String css;

		Resources res = gameActivity.getResources();

		css = ":root { "
				+ "--qualelio-sdk-primary-color: " + res.getString(R.string.taomeesdkPrimaryColor) + ";"
				+ "--qualelio-sdk-secondary-color: " + res.getString(R.string.taomeesdkSecondaryColor) + ";"
				+ "--qualelio-sdk-third-color: " + res.getString(R.string.taomeesdkThirdColor) + ";"
				+ " }";

		// css sits inside a single-quoted JS string, so the colour resources must not contain a
		// single quote.
		String script = "console.log('setWebTheme Start!');var style = document.createElement('style'); style.innerHTML = '" + css + "';";
		script += "document.head.appendChild(style);";
		script += "console.log('setWebTheme Over!');";

		wv.evaluateJavascript(script, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				LogUtil.d(TAG,"CALLBACK FROM WEB: "+value);
			}
		});
	}

	protected void loadPage(String url) {
		this.setBackHidden();
		super.loadWebPage(url);

		super.handleWebviewUrl(new WebviewUrlLoadingInterface() {
			public boolean catchUri(WebView view, String url) {
				return handleScheme(url);
			}
		});
	}

	protected boolean handleScheme(String url) {
		LogUtil.d("Handle Scheme: "+url);
		Uri uri = Uri.parse(url);

		String scheme = "qualelio" + QualelioSDK.getInstance().getAppId();
		String schemeName = uri.getScheme();
		// isEmpty guards a URL without a scheme, where getScheme returns null.
		if(!TextUtils.isEmpty(schemeName) && schemeName.equals(scheme)){
			catchJsUri(uri);
			return true;
		}else {
			String host = uri.getHost();
			// Returning false lets the WebView load Apple sign-in pages itself instead of passing
			// them to outlink handling.
			if (host != null && host.equals("appleid.apple.com")) {
				return false;
			}
		}

		// Reached by any URL that is not an SDK command and not on the Apple host.
		return handleOutlinks(url, uri);
	}

	protected void catchJsUri(Uri uri) {
		String auth = uri.getAuthority();

		// An authority other than close or login is ignored.
		if (auth != null){
			switch (auth) {
				case "close":
					this.cancel();
					break;
				case "login":
					doLogin(uri);
					break;
			}
		}
	}

	private void doLogin(Uri uri){
		LogUtil.d("QUALELIO-LOGIN","DOLOGIN: " + uri.getPath());

		String path = uri.getPath();
		if(path != null) {
			switch (path) {
				case "/error":
					// The query's message becomes the error text, and getErrDescription builds its
					// details from the same URI; the dialog closes after reporting.
					String message = uri.getQueryParameter("message");
					JSONObject details = getErrDescription(uri);
					loginResult.onFail(
							new Error(Error.Code.LOGIN_ERROR, details, message)
					);
					this.dismiss();
					return;
				case "/third":
					// The third-party login is started first and then the dialog closes; the
					// chosen manager reports its own result.
					doThirdLoginHandler(uri);
					this.dismiss();
					return;
			}
		}
		String code = uri.getQueryParameter("code");
		String uid = uri.getQueryParameter("uid");
		loginType = uri.getQueryParameter("login_type");

		fetchToken(code, uid);
	}

	private void fetchToken(String code, final String uid){
		// The code is exchanged asynchronously; both callbacks dismiss the dialog before reporting
		// to the listener.
		TokenHandler.transTokenByCode(code, new TokenHandler.AfterTokenTransformed() {
			@Override
			public void success(Token tokenObj) {
				LogUtil.d(TAG,"======获取Token成功!!!======");
				LoginDialog.this.dismiss();
				// The saved token is tagged with the login type read from the same URL.
				tokenObj.setType(loginType);
				TokenManager tokenManager = new TokenManager();
				tokenManager.saveToken(tokenObj);

				// The login socket opens after the token is saved, then a statistic is sent, and
				// only then is the listener told of success.
				QualelioSDKLogin.getInstance().openLoginWs();
				LogUtil.sendBasicAbsStatistics("login");

				loginResult.onSuccess(tokenObj.token, uid, loginType);
			}

			@Override
			public void fail(String msg) {
				LoginDialog.this.dismiss();
				loginResult.onFail(
						new Error(Error.Code.TOKEN_ERROR, null, msg));
			}

		});
	}


	private void doThirdLoginHandler(Uri uri){
		// The third-party managers need the game activity; without it the request fails at once
		// with INVALID_PARAMS_ERROR.
		if(gameActivity == null ){
			loginResult.onFail(
					new Error(Error.Code.INVALID_PARAMS_ERROR,
							null, "game activity")
			);
			return;
		}

		String type = uri.getQueryParameter("type");
		// Scope and layout mode come from QualelioSDKLogin's static state and are passed to each
		// manager unchanged.
		String scope = QualelioSDKLogin.userScope;
		int layoutMode = QualelioSDKLogin.layoutType;
		QualelioSDK sdk = QualelioSDK.getInstance();
		LogUtil.d("RDY TO THIRD LOGIN TYPE: "+type);
		if(type != null) {
			switch (type) {
				// Each type picks its own manager and app id; for example, "qq" uses QQLoginMgr
				// with getQQAppId.
				case "number":
					PhoneNumberLoginMgr pnMgr = new PhoneNumberLoginMgr();
					pnMgr.thirdLogin(gameActivity, sdk.getNumberAppId(), scope, layoutMode);
					break;
				case "qq":
					QQLoginMgr qqMgr = new QQLoginMgr();
					qqMgr.thirdLogin(gameActivity, sdk.getQQAppId(), scope, layoutMode);
					break;
				case "wechat":
					WechatLoginMgr wxMgr = new WechatLoginMgr();
					wxMgr.thirdLogin(gameActivity, sdk.getWechatAppId(), scope, layoutMode);
					break;
				case "douyin":
					DouYinLoginMgr dyMgr = new DouYinLoginMgr();
					dyMgr.thirdLogin(gameActivity, sdk.getDouyinAppId(), scope, layoutMode);
					break;
				case "taptap":
					if(sdk.getTaptapClientToken() == null){
						loginResult.onFail(new Error(Error.Code.INVALID_PARAMS_ERROR,
								null, "请正确配置Taptap客户端clientToken"));
					}
					TapTapLoginMgr taptapMgr = new TapTapLoginMgr();
					// TapTap is the only channel that also gets a client token, set on the manager
					// before thirdLogin.
					taptapMgr.clientToken = sdk.getTaptapClientToken();
					taptapMgr.thirdLogin(gameActivity, sdk.getTaptapClientId(), scope, layoutMode);
					break;
				default:
					// An unknown type is only logged, so the listener gets no result.
					LogUtil.d("UNKNOWN LOGIN TYPE: "+type);
					break;
			}
		}
	}
}
