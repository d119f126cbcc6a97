/*
 * Static helpers that open a URL in a web view dialog or launch another app from an Activity.
 * There is also an instance check for whether a class can be loaded. Launch failures are caught
 * and reported with a toast instead of being thrown.
 */
package com.qualelio.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

public class TMSDKCommonUtil {

    public static void openUrl(String url, Activity activity)
    {
        openUrl(url, activity, WebviewDialog.DIALOG_SIZE_FULLSCREEN);
    }

    public static  void openUrl(String url, Activity activity, int dialogSize)
    {
        WebviewDialog webviewDlg = new WebviewDialog(activity, dialogSize);
        webviewDlg.loadWebPage(url);
        webviewDlg.show();

        // The handler is registered after show and returns false for every URL.
        webviewDlg.handleWebviewUrl(new WebviewDialog.WebviewUrlLoadingInterface() {
            @Override
            public boolean catchUri(WebView view, String url) {
                return false;
            }
        });
    }

    public static void createWebviewDlg(String loadUrl, Activity activity){
        FullscreenWebviewDialog dlg = new FullscreenWebviewDialog(activity);
        dlg.loadWebPage(loadUrl);
        dlg.handleWebviewUrl();
        dlg.show();
    }

    public static void openAppByScheme(String schemeUrl, Activity activity) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
        openApp(intent, activity);
    }

    public static void openAppByPkgName(String pkgName, Activity activity){
        if (activity == null){
            return ;
        }

        PackageManager packageManager = activity.getPackageManager();
        // getLaunchIntentForPackage returns null when the package has no launch activity, and that
        // null is passed to openApp unchanged.
        Intent intent = packageManager.getLaunchIntentForPackage(pkgName);

        openApp(intent,activity);
    }

    public static void openApp(Intent intent,Activity activity){
        if (activity == null){
            return;
        }

        // ActivityNotFoundException and any other exception from startActivity are logged and
        // reported with a toast.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.d("打开app失败: " + e.getMessage());
            Toast.makeText(activity.getApplicationContext(),"未找到该应用",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only Exception is caught, so a LinkageError raised while loading the class still propagates.
     */
    public boolean isDepended(String className) {

        try {
            Class.forName(className);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
