/*
 * A web dialog for the personal page that inspects each URL the page loads. URLs with the
 * app-specific scheme are commands from the page, and the dialog closes after handling them. Under
 * "me", /error reports a failed login and /switch or /logout asks for an account switch; "close"
 * cancels the dialog. Pages on configured hosts may clear the user token or shrink the window.
 * Every URL without the app scheme then goes to handleOutlinks.
 */
package com.qualelio.taomeesdk;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.qualelio.login.QualelioSDKLogin;
import com.qualelio.module.TMSDKConfigureHandler;
import com.qualelio.util.LogUtil;
import com.qualelio.util.WebviewDialog;

import org.json.JSONObject;

public class PersonalDialog extends WebviewDialog {

    public PersonalDialog(Activity activity, int dialogSize) {
        super(activity, dialogSize);
    }

    public void loadPage(String url) {
        setBackHidden();
        super.loadWebPage(url);
        super.handleWebviewUrl(new WebviewUrlLoadingInterface() {
            @Override
            public boolean catchUri(WebView view, String url) {
                return handleScheme(url);
            }
        });
    }

    protected boolean handleScheme(String url) {
        final Uri uri = Uri.parse(url);
        // The scheme is "qualelio" followed by the app id. For example, app id 123 gives
        // "qualelio123".
        String scheme = "qualelio" + QualelioSDK.getInstance().getAppId();
        if (uri.getScheme().equals(scheme)) {
            catchJsUri(uri);
            // The dialog closes after any scheme URL, including ones whose authority or path
            // matches no case.
            dismiss();
            return true;
        }

        String host = uri.getHost();
        if (host != null && TMSDKConfigureHandler.qualelioHost.contains(host)) {
            String router = uri.getQueryParameter("r");
            // r=login sends the user back to log in, so the stored token is cleared first.
            if (TextUtils.equals(router, "login")) {
                LogUtil.d("页面url中r=login, 清空token，准备重新登录");
                QualelioSDK.getInstance().clearUserToken();
            }
            if (router != null) {
                String page = router.toLowerCase();
                // Only "me" pages keep their current size, compared after lower-casing. For
                // example, r=Me/info stays as it is, while r=pay resizes to normal.
                if (!TextUtils.equals(page, "me") && !page.startsWith("me/")) {
                    resizeWindow(DIALOG_SIZE_NORMAL);
                }
            }
        }

        // Non-scheme URLs always reach this call, whether or not the host checks above did
        // anything.
        return handleOutlinks(url, uri);
    }

    protected void catchJsUri(final Uri uri) {
        String authority = uri.getAuthority();
        switch (authority) {
            case "me":
                handleMeUri(uri);
                break;
            case "close":
                cancel();
                break;
        }
    }

    protected void handleMeUri(final Uri uri) {
        String path = uri.getPath();
        switch (path) {
            case "/error":
                JSONObject origin = getErrDescription(uri);
                String msg = uri.getQueryParameter("message");
                // A missing message parameter gives a null message rather than the empty default.
                Error error = new Error(Error.Code.PERSONAL_ERROR, origin, msg);
                QualelioSDKLogin.loginResult.onFail(error);
                break;
            case "/switch":
            // Switch and logout both trigger the same account-switch callback.
            case "/logout":
                QualelioSDKPersonal.iSwitchAccount.onSwitchAccount();
                break;
        }
    }
}
