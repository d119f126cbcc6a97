/*
 * Shows a privacy consent dialog that can't be dismissed. Its text links to policy pages and can
 * list the permissions the game asks for. authList is built by setAuthTypes, setAuthList or
 * addItem before showPrivacyDialog reads it. Confirming records through TMSDKVersionHandler that
 * the dialog was shown for gameVersion and then runs the confirm callback. Declining closes the
 * dialog and finishes the activity. isFirstStart asks the same handler whether this version still
 * needs the dialog.
 */
package com.qualelio.taomeesdk;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.qualelio.module.TMSDKVersionHandler;
import com.qualelio.util.ClickableStrUtil;
import com.qualelio.util.LogUtil;
import com.qualelio.util.PrivacyDialogUtil;
import com.qualelio.util.PrivacyUtil;

import java.util.Arrays;

public class AppPrivacyHandler {
    protected Activity gameActivity;
    protected String gameVersion;
    /**
     * Optional; when null, confirming only records the shown state and closes the dialog.
     */
    private privacyResult confirmResult;

    /**
     * Null until setAuthList or setAuthTypes runs, and addItem needs it non-null because it reads
     * its length.
     */
    protected PrivacyUtil.PrivacyItem[] authList;

    /**
     * A callback whose onSuccess does nothing unless a subclass overrides it.
     */
    public static class privacyResult {
        public void onSuccess() {
        }
    }

    public AppPrivacyHandler(Activity activity, String version) {
        this.gameActivity = activity;
        this.gameVersion = version;
    }

    public void setConfirmResult(privacyResult result) {
        confirmResult = result;
    }

    public void setAuthList(PrivacyUtil.PrivacyItem[] list) {
        authList = list;
    }

    /**
     * Keywords are matched as substrings, so "camera,gallery" adds both items. The result follows
     * the order of the checks below, not the input order. A repeated keyword still adds its item
     * once. Null or empty input keeps the current list unchanged.
     */
    public void setAuthTypes(String param) {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        // Resets to an empty array so addItem can grow it. A string with no known keyword leaves
        // the list empty.
        authList = new PrivacyUtil.PrivacyItem[]{};
        if (param.contains("gallery")) {
            addItem(new PrivacyUtil.GalleryPrivacy());
        }
        if (param.contains("storage")) {
            addItem(new PrivacyUtil.StoragePrivacy());
        }
        if (param.contains("device")) {
            addItem(new PrivacyUtil.DevicePrivacy());
        }
        if (param.contains("location")) {
            addItem(new PrivacyUtil.LocationPrivacy());
        }
        if (param.contains("camera")) {
            addItem(new PrivacyUtil.CameraPrivacy());
        }
        if (param.contains("audio")) {
            addItem(new PrivacyUtil.AudioPrivacy());
        }
    }

    public void addItem(PrivacyUtil.PrivacyItem item) {
        // Each call copies into a new array one slot longer and puts the item in the last slot.
        // With two items already, the length becomes 3 and the item lands at index 2.
        authList = Arrays.copyOf(authList, authList.length + 1);
        authList[authList.length - 1] = item;
        LogUtil.d("PRIVACY-HANDLER", "权限长度：" + authList.length + "-" + authList[authList.length-1].description);
    }

    public void showPrivacyDialog() {
        // Without an activity no dialog is built and no callback ever fires.
        if (gameActivity == null) {
            return;
        }
        final String privacyPolicyUrl = "https://www.company.example/about/protect.html";
        final String childrenPrivacyUrl = "https://www.company.example/about/children_protect.html";
        final String serviceTermsUrl = "https://www.company.example/about/service.html";
        final String sharedInfoListUrl = "https://www.company.example/about/sdk.html";

        String install_content = "1、在您使用我们的服务前，请务必审慎阅读，充分理解";
        // The clickable policy titles are appended in turn after this opening text, with
        // separators between them, so their order here is their order on screen.
        SpannableStringBuilder content = new SpannableStringBuilder(install_content);
        ClickableStrUtil click = new ClickableStrUtil(gameActivity);
        click.buildClickableString(content, "《示例公司用户隐私保护政策》", privacyPolicyUrl);
        content.append("、");
        click.buildClickableString(content, "《儿童隐私政策》", childrenPrivacyUrl);
        content.append("、");
        click.buildClickableString(content, "《示例公司服务条款》", serviceTermsUrl);
        content.append("和");
        click.buildClickableString(content, "《第三方共享个人信息清单》", sharedInfoListUrl);
        content.append("，以便了解我们收集、使用、共享、存储信息的情况，以及对信息的保护措施。如您不同意，将无法进入游戏。");

        PrivacyDialogUtil privacyDialog = new PrivacyDialogUtil(gameActivity, content);
        // A null or empty list isn't passed on, so the dialog shows no permission section.
        if (authList != null && authList.length > 0) {
            privacyDialog.setPrivacyList(authList);
        }
        privacyDialog.show();
        // With cancelable off, the back key can't close the dialog, so the user must confirm or
        // decline.
        privacyDialog.setCancelable(false);
        privacyDialog.setClickListener(new PrivacyDialogUtil.ClickInterface() {
            @Override
            public void doConfirm() {
                // The shown state is saved before the callback, so it is kept even if the callback
                // throws.
                setStartCache();
                if (confirmResult != null) {
                    confirmResult.onSuccess();
                }
                privacyDialog.dismiss();
            }

            @Override
            public void doCancel() {
                privacyDialog.dismiss();
                // Declining ends the activity, which keeps the user out of the game.
                if (gameActivity != null) {
                    gameActivity.finish();
                }
            }
        });
    }

    public boolean isFirstStart() {
        return TMSDKVersionHandler.isPrivacyUpdate(gameVersion);
    }

    protected void setStartCache() {
        TMSDKVersionHandler.setPrivacyShown(gameVersion);
    }
}
