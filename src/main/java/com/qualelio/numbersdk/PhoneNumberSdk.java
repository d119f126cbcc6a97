/*
 * A process-wide singleton holds the OneKeyLogin instance, the bound activity and the result
 * listener, and every call reads that shared state. The two stages report to different places. A
 * prefetch failure, or a call before initSdk, goes to the handler passed to preLogin. Every
 * auth-page outcome goes to whichever listener setPnListener stored last. A successful prefetch
 * opens the auth page by itself, so the caller never opens it directly.
 */
package com.qualelio.numbersdk;

import android.app.Activity;

import com.carrier.onekey.OneKeyLogin;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.util.LogUtil;

/**
 * 本机号码一键登录，封装运营商的一键登录SDK。
 * 流程：initSdk 绑定Activity，preLogin 预取号，成功后打开运营商授权页，
 * 授权页返回的token经 PhoneNumberListener.onLoginByToken 交给登录服务器换取登录。
 * 授权页的结果回到启动它的Activity，其 onActivityResult 需转给 OneKeyLogin.onActivityResult。
 */
public class PhoneNumberSdk {
    private static final String LOG_TAG = "QUALELIO-NUMBER";
    private static final PhoneNumberSdk instance = new PhoneNumberSdk();

    /**
     * Set by initPnInstance; initSdk builds it only while it is still null, so a later initSdk
     * keeps the first app id.
     */
    private OneKeyLogin oneKeyLogin;
    /**
     * The activity the auth page is opened from; preLogin fails while this is null.
     */
    private Activity activity;
    /**
     * Read only when the auth page answers, so a listener set after preLogin still receives the
     * result; while it is null, that outcome is dropped.
     */
    private PhoneNumberListener pnListener;

    public interface PhoneNumberPreLoginHandler {
        void onFail(int errCode, String errMsg);
    }

    public interface PhoneNumberListener {
        void onLoginByToken(String code);

        void onFail(String errMsg);

        void onLoginByOtherWay();
    }

    private PhoneNumberSdk() {
    }

    public static PhoneNumberSdk getInstance() {
        return instance;
    }

    /**
     * 初始化号码认证实例
     */
    public void initPnInstance(Activity activity, String appId) {
        oneKeyLogin = OneKeyLogin.getInstance(activity);
        oneKeyLogin.init(appId);
    }

    /**
     * Binds the activity that opens the auth page. Without an earlier initPnInstance, the number
     * app id set on QualelioSDK is used.
     */
    public void initSdk(Activity activity) {
        this.activity = activity;
        if (oneKeyLogin == null) {
            initPnInstance(activity, QualelioSDK.getInstance().getNumberAppId());
        }
    }

    /**
     * 预取号。失败回调 handler.onFail；成功则打开运营商授权页。
     * The pre-fetch answers later on the main thread, so setPnListener may follow this call.
     */
    public void preLogin(final PhoneNumberPreLoginHandler handler) {
        // Either field being null means initSdk never ran. The handler then gets code -1 at once
        // and no prefetch starts.
        if (activity == null || oneKeyLogin == null) {
            handler.onFail(-1, "号码认证SDK未初始化");
            return;
        }

        oneKeyLogin.prefetch(new OneKeyLogin.PrefetchListener() {
            @Override
            public void onSuccess(String operatorName) {
                LogUtil.d(LOG_TAG, "预取号成功: " + operatorName);
                openAuthPage();
            }

            @Override
            public void onFail(int code, String msg) {
                handler.onFail(code, msg);
            }
        });
    }

    public void setPnListener(PhoneNumberListener listener) {
        this.pnListener = listener;
    }

    /**
     * Uses the instance and activity that preLogin checked. Each page outcome maps onto the
     * listener: a token goes to onLoginByToken, other-way and cancel both go to onLoginByOtherWay,
     * and a failure goes to onFail with only its message, the code being logged.
     */
    private void openAuthPage() {
        oneKeyLogin.auth(activity, new OneKeyLogin.AuthListener() {
            @Override
            public void onToken(String token) {
                if (pnListener != null) {
                    pnListener.onLoginByToken(token);
                }
            }

            @Override
            public void onOtherWay() {
                if (pnListener != null) {
                    pnListener.onLoginByOtherWay();
                }
            }

            @Override
            public void onCancel() {
                // Closing the auth page leads back to the other login ways.
                if (pnListener != null) {
                    pnListener.onLoginByOtherWay();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d(LOG_TAG, "一键登录失败: " + code + ", " + msg);
                if (pnListener != null) {
                    pnListener.onFail(msg);
                }
            }
        });
    }
}
