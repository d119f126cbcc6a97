/*
 * Carries an SDK error as a code, a message and an optional JSON origin. The shorter constructors
 * all chain down to the three-argument one. new Error() therefore yields UNKNOWN_ERROR with a null
 * origin and an empty message, and a code alone gets the same null origin and empty message.
 */
package com.qualelio.taomeesdk;

import org.json.JSONObject;

/**
 * sdk接口错误
 * 包含错误码和错误描述信息
 */
public class Error {
    public Code errorCode;
    /**
     * Empty string when built without one, though callers may still pass null explicitly.
     */
    public String message;
    /**
     * Raw JSON behind the error, or null when none was given.
     */
    public JSONObject originError;

    public enum Code {
        SUCCESS,
        APPID_REQUIRED, //appid未传递
        INIT_FAILED, //sdk初始化异常
        INVALID_PARAMS_ERROR, //无效的参数
        NET_ERROR, //网络错误
        UNKNOWN_ERROR, //未知错误
        JSON_PARSE_ERROR, //json解析错误
        INTERFACE_ERROR, //接口请求错误
        THIRDAPP_ERROR, //第三方应用错误
        LOGIN_ERROR, //登录错误
        TOKEN_ERROR, //生成token错误
        PERSONAL_ERROR, //个人中心服务器错误

        CREATE_ORDER_ERROR, //创建订单错误
        PAY_FAILED, //支付失败，用户点取消情况
        QQ_PAY_FAILED, //QQ支付失败
        WECHAT_PAY_FAILED, //微信支付失败
        ALIPAY_FAILED, //支付宝支付失败
        MB_PAY_FAILED, //米币支付失败
        MB_PAY_INSUFFICIENT, //米币不足
        ORDER_NOT_FOUND, //订单不存在

        QPAY_FAILED, //qq支付失败

        THIRD_SHARE_FAILED, //第三方分享失败
        THIRD_APP_NONINSTALL, //第三方应用应用不存在
    }

    public Error() {
        this(Code.UNKNOWN_ERROR);
    }

    public Error(Code code) {
        this(code, null);
    }

    public Error(Code code, JSONObject origin) {
        this(code, origin, "");
    }

    public Error(Code code, JSONObject origin, String msg) {
        this.errorCode = code;
        this.message = msg;
        this.originError = origin;
    }
}
