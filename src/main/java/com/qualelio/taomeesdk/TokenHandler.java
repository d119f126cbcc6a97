/*
 * Three static calls each build a form with a route "r", the app id and the token fields, post it
 * asynchronously to the login host, and answer through a one-shot callback. Every reply goes first
 * through failed, which turns a transport exception or a non-zero result into a failure message.
 * transTokenByCode and refreshToken then build a Token with parseToken and fail when it gives
 * null.
 */
package com.qualelio.taomeesdk;

import android.text.TextUtils;

import com.qualelio.util.LogUtil;
import com.qualelio.util.UrlRequestUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Token 接口：用code换token、校验token、刷新token。
 * 请求以表单 POST 到 QualelioSDK.loginHost，回调在主线程执行。
 * 接口返回 {"result":0,"data":{...}}，result 非0时带 err_desc。
 */
public class TokenHandler {
    private static final String LOG_TAG = "TOKEN_HANDLER";

    /**
     * The result of checkToken: success when the server answers result 0, otherwise fail with the
     * exception message or err_desc.
     */
    public interface AfterHandler {
        void success();

        void fail(String msg);
    }

    public interface AfterTokenRefreshed {
        void success(Token token);

        void fail();
    }

    public interface AfterTokenTransformed {
        void success(Token token);

        void fail(String msg);
    }

    /**
     * 用登录页返回的code换取token。
     * 返回 data: {"token","refresh_token","expire"(秒),"uid"}。
     */
    public static void transTokenByCode(String code, final AfterTokenTransformed after) {
        LogUtil.d(LOG_TAG, "======用code换取token======");
        UrlRequestUtil requestUtil = new UrlRequestUtil() {
            @Override
            public void runOnUiThread(JSONObject json, Exception e) {
                // failed has already passed the message to after.fail, so returning here keeps
                // success from also being called.
                if (failed(json, e, after::fail)) {
                    return;
                }

                Token token = parseToken(json);
                // A result of 0 with no data object, or with an empty token, still ends in fail.
                if (token == null) {
                    after.fail("token data missing");
                    return;
                }
                after.success(token);
            }
        };

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("r", "Token/transTokenByCode");
        params.put("code", code);
        params.put("appid", QualelioSDK.getInstance().getAppId());

        requestUtil.postAsyncRequest(QualelioSDK.loginHost, params);
    }

    /**
     * 校验token是否有效，result 为0即有效。
     */
    public static void checkToken(Token token, final AfterHandler after) {
        LogUtil.d(LOG_TAG, "======校验token======");
        UrlRequestUtil requestUtil = new UrlRequestUtil() {
            @Override
            public void runOnUiThread(JSONObject json, Exception e) {
                if (!failed(json, e, after::fail)) {
                    after.success();
                }
            }
        };

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("r", "Token/checkToken");
        params.put("token", token.token);
        params.put("appid", QualelioSDK.getInstance().getAppId());
        params.put("uid", token.userId);

        requestUtil.postAsyncRequest(QualelioSDK.loginHost, params);
    }

    /**
     * 用refresh token换新的token，返回的格式与 transTokenByCode 相同。
     * 新token沿用旧token的登录类型。
     */
    public static void refreshToken(final Token token, final AfterTokenRefreshed after) {
        LogUtil.d(LOG_TAG, "======刷新token======");
        UrlRequestUtil requestUtil = new UrlRequestUtil() {
            @Override
            public void runOnUiThread(JSONObject json, Exception e) {
                // The lambda logs the reason before calling after.fail, because
                // AfterTokenRefreshed.fail takes no message.
                if (failed(json, e, msg -> {
                    LogUtil.d(LOG_TAG, "======刷新token失败: " + msg + "======");
                    after.fail();
                })) {
                    return;
                }

                Token newToken = parseToken(json);
                if (newToken == null) {
                    after.fail();
                    return;
                }
                // parseToken never sets type, so without this line the refreshed token would lose
                // the old token's login type.
                newToken.setType(token.type);
                after.success(newToken);
            }
        };

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("r", "Token/refreshToken");
        params.put("token", token.token);
        params.put("refresh_token", token.refreshToken);
        params.put("appid", QualelioSDK.getInstance().getAppId());
        params.put("uid", token.userId);

        requestUtil.postAsyncRequest(QualelioSDK.loginHost, params);
    }

    private interface Failure {
        void fail(String msg);
    }

    /**
     * Hands the request's error or the answer's err_desc to failure; true when there was one.
     */
    private static boolean failed(JSONObject json, Exception e, Failure failure) {
        // A transport error is checked first, and json is not read at all in that case.
        if (e != null) {
            failure.fail(e.getMessage());
            return true;
        }

        // A reply without result reads as -1 and so counts as a failure; a missing err_desc reads
        // as an empty string, which is what the failure receives.
        int result = json.optInt("result", -1);
        if (result != 0) {
            failure.fail(json.optString("err_desc"));
            return true;
        }
        return false;
    }

    /**
     * Reads the token from "data"; null when data or its token is missing.
     */
    private static Token parseToken(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null || TextUtils.isEmpty(data.optString("token"))) {
            return null;
        }

        Token token = new Token();
        token.setToken(data.optString("token"));
        token.setRefreshToken(data.optString("refresh_token"));
        // expire stays in seconds, as the server sends it; a missing expire reads as 0, which
        // Token.isExpired treats as already expired.
        token.setExpire(data.optLong("expire"));
        token.setUserId(data.optString("uid"));
        return token;
    }
}
