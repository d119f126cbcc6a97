/*
 * Shows a bottom sheet of share buttons that dims the host activity while it is visible. The
 * constructor inflates the layout and binds each platform button. initShareBtn then hides buttons
 * whose platform has no app id or is missing from types. Each remaining button gets a click
 * handler that closes the popup, builds the matching share manager by reflection and calls its
 * share(). setTypes repeats that pass with a new list, so it can run after construction, as
 * QualelioSDKShare does.
 */
package com.qualelio.share;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.qualelio.taomeesdk.Error;
import com.qualelio.taomeesdk.R;
import com.qualelio.taomeesdk.QualelioSDK;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QualelioSharePopupWindow extends PopupWindow {


    private View popupView;
    private final Activity gActivity;
    private final SharePack sharePack;
    private View wxFriendShareBtn;
    private View wxMomentsShareBtn;
    private View qqShareBtn;
    private View qzoneShareBtn;
    private View wbShareBtn;
    private View xhsShareBtn;
    private View douyinShareBtn;

    /**
     * Default platform names, used until setTypes replaces the list; initShareBtn compares them
     * against each ShareConfig's types.
     */
    private List<String> types = new ArrayList<String>() {{
        add("weixin");add("wmoment");add("qq");add("qzone");add("weibo");add("xiaohongshu"); add("douyin");
    }};

    public QualelioSharePopupWindow(Activity cxt, SharePack pack) {
        gActivity = cxt;
        sharePack = pack;

        initBasePopupWindow();
    }

    /**
     * initShareBtn only ever sets GONE, so a button hidden by an earlier pass stays hidden even if
     * the new list names it.
     */
    public void setTypes(List<String> types) {
        this.types = types;
        initShareBtn();
    }


    private void initBasePopupWindow() {
        popupView = LayoutInflater.from(gActivity).inflate(R.layout.sharepopup_layout, null);

        this.setContentView(popupView);
        //设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setClippingEnabled(false);
        //设置弹出窗体动画效果
        this.setAnimationStyle(android.R.style.Animation_Dialog);

        // Focusable, so the popup receives key events and the back key can dismiss it.
        this.setFocusable(true);
        //当PopupWindow消失时恢复Activity背景透明度
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setParentWindowBackgroundAlpha(gActivity, 1f);
            }
        });

        init();
    }

    private void init() {
        // 取消按钮
        View cancelBtn = popupView.findViewById(R.id.cancelShare);
        // 取消按钮点击事件
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // 微信好友
        wxFriendShareBtn = popupView.findViewById(R.id.wxShareToFriends);
        // 微信朋友圈
        wxMomentsShareBtn = popupView.findViewById(R.id.wxShareToMoments);
        // QQ好友
        qqShareBtn = popupView.findViewById(R.id.qqShareToFriends);
        // QQ空间
        qzoneShareBtn = popupView.findViewById(R.id.qqShareToQZone);
        // 分享到微博
        wbShareBtn = popupView.findViewById(R.id.shareToWeibo);
        // 分享到小红书
        xhsShareBtn = popupView.findViewById(R.id.shareToXhs);
        // 分享到抖音
        douyinShareBtn = popupView.findViewById(R.id.shareToDouyin);

        initShareBtn();
    }

    private void initShareBtn() {
        // The map is rebuilt on each call, so every app id is read fresh from QualelioSDK. Within
        // a config, types, buttons and shareTargets are parallel arrays: index i of each describes
        // the same button. For example, index 1 of the weixin entry is "wmoment", the moments
        // button and SHARE_TARGET_MOMENTS. Two buttons in one entry share one app id. A null
        // shareTargets means the manager is built with the two-argument constructor.
        Map<String, ShareConfig> shareConfigs = new HashMap<String, ShareConfig>(){{
            // 微信
            put("weixin",
                    new ShareConfig(QualelioSDK.getInstance().getWechatAppId(), new String[]{"weixin", "wmoment"},
                            new View[]{wxFriendShareBtn, wxMomentsShareBtn},
                            "com.qualelio.share.WechatShareMgr", new int[]{WechatShareMgr.SHARE_TARGET_CONVERSATION, WechatShareMgr.SHARE_TARGET_MOMENTS})
            );

            // QQ
            put("qq",
                    new ShareConfig(QualelioSDK.getInstance().getQQAppId(), new String[]{"qq", "qzone"},
                            new View[]{qqShareBtn, qzoneShareBtn},
                            "com.qualelio.share.QQShareMgr", new int[]{QQShareMgr.SHARE_TARGET_QQ, QQShareMgr.SHARE_TARGET_QZONE})
            );

            // 抖音
            put("douyin",
                    new ShareConfig(QualelioSDK.getInstance().getDouyinAppId(), new String[]{"douyin"},
                            new View[]{douyinShareBtn},
                            "com.qualelio.share.DouYinShareMgr", null)
            );

            // weibo
            put("weibo",
                    new ShareConfig(QualelioSDK.getInstance().getWeiboAppId(), new String[]{"weibo"},
                            new View[]{wbShareBtn},
                            "com.qualelio.share.WeiboShareMgr", null)
            );

            // 小红书
            put("xiaohongshu",
                    new ShareConfig(QualelioSDK.getInstance().getXhsAppId(), new String[]{"xiaohongshu"},
                            new View[]{xhsShareBtn},
                            "com.qualelio.share.XiaohongshuShareMgr", null)
            );
        }};

        for (Map.Entry<String, ShareConfig> entry : shareConfigs.entrySet()) {
            ShareConfig config = entry.getValue();
            // Only a null id hides the buttons. An empty id keeps them, and the manager's hasAppId
            // then reports APPID_REQUIRED on click.
            if (config.appId == null) {
                // 没有appid，直接隐藏按钮
                for(View btn: config.buttons) {btn.setVisibility(View.GONE);}
                continue;
            }
            for (int i = 0; i < config.types.length; i++) {
                // Example: with types ["qq"], the weixin entry hides both its buttons. The qq
                // entry wires its first button with QQShareMgr.SHARE_TARGET_QQ and hides the qzone
                // button.
                if (types.contains(config.types[i])) {
                    View shareBtn = config.buttons[i];
                    // 按钮点击事件
                    final String className = config.className;
                    // The values are copied into finals so the listener captures this iteration's
                    // class and target. The int is boxed so that null can select the two-argument
                    // constructor.
                    final Integer shareTarget = config.shareTargets != null ? config.shareTargets[i] : null;
                    shareBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 分享
                            dismiss();
                            // The popup is already dismissed, so the parent alpha is restored even
                            // if this fails. Any exception, including one thrown inside share(),
                            // is printed and reported as a share failure.
                            try {
                                Class<?> shareClass = Class.forName(className);
                                Object shareInstance;
                                if (shareTarget != null) {
                                    // int.class, not Integer.class, must match the manager's
                                    // constructor; newInstance unboxes shareTarget.
                                    Constructor<?> constructor = shareClass.getConstructor(Activity.class, SharePack.class, int.class);
                                    shareInstance = constructor.newInstance(gActivity, sharePack, shareTarget);
                                } else {
                                    Constructor<?> constructor = shareClass.getConstructor(Activity.class, SharePack.class);
                                    shareInstance = constructor.newInstance(gActivity, sharePack);
                                }
                                // WeiboShareMgr only reads its app id in initSdk, so initSdk must
                                // run before share(); the check matches on the class name text.
                                if (className.contains("WeiboShareMgr")) {
                                    Method initSdkMethod = shareClass.getMethod("initSdk");
                                    initSdkMethod.invoke(shareInstance);
                                }
                                Method shareMethod = shareClass.getMethod("share");
                                shareMethod.invoke(shareInstance);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Exceptions thrown inside the manager arrive wrapped in
                                // InvocationTargetException. The reported Error carries only the
                                // code.
                                QualelioSDKShare.shareResult.onFail(new Error(Error.Code.THIRD_SHARE_FAILED));
                            }
                        }
                    });
                } else {
                    config.buttons[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets the alpha of the host window's attributes: 0.66 dims the activity while the popup
     * shows, and 1 restores it on dismiss.
     */
    public void setParentWindowBackgroundAlpha(Activity cxt, float alpha){
        WindowManager.LayoutParams params = cxt.getWindow().getAttributes();
        params.alpha = alpha;
        cxt.getWindow().setAttributes(params);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Dimming is applied before the popup is shown, paired with the dismiss listener set in
        // initBasePopupWindow.
        setParentWindowBackgroundAlpha(gActivity, 0.66f);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * One platform's entry in initShareBtn: its app id, the share manager class to load by name,
     * and parallel arrays of type names, buttons and optional targets.
     */
    private static class ShareConfig {
        public String appId;
        public View[] buttons;
        public String className;
        public int[] shareTargets;
        public String[] types;

        public ShareConfig(String appId, String[] types, View[] buttons, String className, int[] shareTargets) {
            this.appId = appId;
            this.types = types;
            this.buttons = buttons;
            this.className = className;
            this.shareTargets = shareTargets;
        }
    }
}
