/*
 * Numeric result codes that BrigeCenter puts in the "code" field of each JSON message it sends to
 * Unity. Unity tells login, pay, share, update, device-info, account-switch and web-view results
 * apart by these values.
 */
package com.qualelio.brige;

/**
 * All values from 1 to 14 are distinct, so no two events can be confused by code alone.
 */
public class BrigeCode {
    /**
     * 登录成功
     */
    public static final int CODE_LOGIN_SUCCESS = 1;
    /**
     * 登录失败
     */
    public static final int CODE_LOGIN_FAIL = 2;
    /**
     * 充值成功
     */
    public static final int CODE_PAY_SUCCESS = 3;
    /**
     * 充值失败
     */
    public static final int CODE_PAY_FAIL = 4;
    /**
     * 登录被踢
     */
    public static final int CODE_KICK_OFF = 5;
    /**
     * 分享成功
     */
    public static final int CODE_SHARE_SUCCESS = 6;
    /**
     * 分享失败
     */
    public static final int CODE_SHARE_FAIL = 7;
    /**
     * 分享取消
     */
    public static final int CODE_SHARE_CANCEL = 8;
    /**
     * taptap 更新取消
     */
    public static final int CODE_TAPTAP_UPDATE_CANCEL = 9;

    /**
     * 设备信息
     */
    public static final int CODE_DEVICE_INFO = 10;
    /**
     * 用户切换账号
     */
    public static final int CODE_CHANGE_ACC = 11;

    /**
     * WebView 关闭
     */
    public static final int CODE_WEBVIEW_CLOSE = 12;

    /**
     * WebView 打开成功
     */
    public static final int CODE_WEBVIEW_SUCCESS = 13;

    /**
     * WebView 打开失败
     */
    public static final int CODE_WEBVIEW_FAIL = 14;
}
