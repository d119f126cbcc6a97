/*
 * Keeps the login token in encrypted SharedPreferences and refreshes it on a schedule. At start,
 * initCachedToken refreshes an expired cached token through TokenHandler or re-saves a valid one.
 * saveToken writes the preferences, hands the token to QualelioSDK, sends client info and re-arms
 * a 20-minute renew timer. That timer calls refreshToken on the current token: success saves
 * again, which re-arms the timer, and failure retries up to three times before re-arming it. The
 * static cache helpers are also used by QualelioSDK's getUserToken and clearUserToken.
 */
package com.qualelio.taomeesdk;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.qualelio.module.TMSDKVersionHandler;
import com.qualelio.util.AESEncryptor;
import com.qualelio.util.DateUtil;
import com.qualelio.util.LogUtil;

/**
 * Token 管理器。
 */
public class TokenManager {
    /**
     * Preferences file for every key below; clearCachedUserToken empties the whole file, not just
     * the token keys.
     */
    protected static final String TMSP_NAME = "TM_SDK_LOGIN";
    protected static final String SP_TOKEN_KEY = "USER_TOKEN";
    protected static final String SP_TOKEN_EXPIRE_KEY = "USER_TOKEN_EXPIRE";
    protected static final String SP_REFRESH_TOKEN_KEY = "USER_REFRESH_TOKEN";
    protected static final String SP_USER_ACCOUNT_KEY = "USER_ACCOUNT";

    protected static final String SP_LOGIN_TYPE_KEY = "USER_LOGIN_TYPE";

    /**
     * Seed given to AESEncryptor both when saving and when reading; both sides must use the same
     * value, or stored tokens cannot be read back.
     */
    protected static final String TMSDK_SEED_T = "TOKEN_SID";
    /**
     * 20 × 60 × 1000 = 1,200,000 ms, so the token is renewed 20 minutes after each save.
     */
    protected final int TOKEN_INTERVAL_TIME = 20 * 60 * 1000;

    private final String logTag = "TOKEN_MANAGER";

    // 刷新token的定时器
    protected static boolean renewTimer = false;
    /**
     * Bound to the Looper of the thread that constructs this TokenManager.
     */
    protected Handler renewHandler = new Handler();
    /**
     * A single Runnable so that clearRenewTimer can remove exactly the pending renew.
     */
    protected Runnable renewRunnable = new Runnable() {
        @Override
        public void run() {
            renewTokenHandler();
        }
    };

    //SDK刚启动时，试图从本地Shared Preferences获取token并刷新，若刷新失败次数小于三次，进行递归
    private int retryRefreshTimes = 0;
    /**
     * Counts retries for the current failure series; both success and exhaustion reset it to zero.
     */
    private final int MAX_RETRY_REFRESH = 3;

    public TokenManager() {
    }

    /**
     * An expired cached token is refreshed, and saved on success. A valid one is saved again,
     * which hands it to QualelioSDK and arms the renew timer.
     */
    public void initCachedToken() {
        Token cachedToken = getCachedUserToken();
        if (cachedToken != null) {
            if (cachedToken.isExpired()) {
                LogUtil.d(logTag, "======缓存中的Token已过期: " + DateUtil.dateFormatByMsTime(cachedToken.expire * 1000) + "， 准备刷新======");

                refreshToken(cachedToken);
            } else {
                LogUtil.d(logTag, "======缓存中的Token未过期======");
                saveToken(cachedToken);
            }
        }
    }

    /**
     * The token is stored and handed to QualelioSDK before the renew timer is re-armed. token.expire
     * is in seconds, hence the × 1000 for the log.
     */
    public void saveToken(Token token) {
        saveTokenHandler(token);

        LogUtil.d(logTag, "======发送客户端设备统计信息======");
        // Runs on every save, so client info is also sent after each scheduled refresh.
        LogUtil.saveClientInfo();

        LogUtil.d(logTag, "======过期时间:" + DateUtil.dateFormatByMsTime(token.expire * 1000) + ", 定时: " + TOKEN_INTERVAL_TIME + "======");

        //刷新token的定时器
        afterSaveToken();

    }

    /**
     * Clearing first keeps at most one renew pending and resets the renewTimer guard, so the next
     * firing is not skipped.
     */
    private void afterSaveToken() {
        clearRenewTimer();
        setRenewTokenTimer();
    }

    /**
     * May return null, and each caller checks for it before use.
     */
    private static SharedPreferences getPreferences() {
        return TMSDKVersionHandler.getSharedPreferences(TMSP_NAME);
    }

    // 从缓存中获取Token
    public static Token getCachedUserToken() {
        // Stays null if any step below throws, for example if decryption fails, so every error
        // yields null.
        Token token = null;
        try {
            SharedPreferences preferences = getPreferences();
            if (preferences == null) {
                return null;
            }

            String storedToken = preferences.getString(SP_TOKEN_KEY, "");
            String storedRefreshToken = preferences.getString(SP_REFRESH_TOKEN_KEY, "");
            // Both the token and the refresh token must be present; if either is missing there is
            // no cached login.
            if (TextUtils.isEmpty(storedToken) || TextUtils.isEmpty(storedRefreshToken)) {
                return null;
            }

            storedToken = AESEncryptor.decrypt(storedToken, TMSDK_SEED_T);
            storedRefreshToken = AESEncryptor.decrypt(storedRefreshToken, TMSDK_SEED_T);
            // Missing fields fall back to user ID "0", expire 0 and login type null.
            String userId = preferences.getString(SP_USER_ACCOUNT_KEY, "0");
            long userTokenExpire = preferences.getLong(SP_TOKEN_EXPIRE_KEY, 0);

            token = new Token();
            token.setToken(storedToken);
            token.setExpire(userTokenExpire);
            token.setUserId(userId);
            token.setRefreshToken(storedRefreshToken);
            token.setType(preferences.getString(SP_LOGIN_TYPE_KEY, null));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("======get cached token in SharedPreferences error======" + e.getMessage());
        }
        return token;
    }

    public static void clearCachedUserToken() {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.edit().clear().apply();
        }
    }

    /**
     * With no preferences it returns before setUserToken, so the SDK does not receive the token
     * either. A null login type removes that key, since putString with null acts as remove.
     * apply() updates the in-memory map at once and writes to disk later.
     */
    protected void saveTokenHandler(Token token) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            LogUtil.d("======TOKEN保存失败: SharedPreferences为空");
            return;
        }

        String encryptedToken = AESEncryptor.encrypt(token.token, TMSDK_SEED_T);
        String encryptedRefreshToken = AESEncryptor.encrypt(token.refreshToken, TMSDK_SEED_T);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SP_TOKEN_KEY, encryptedToken);
        editor.putLong(SP_TOKEN_EXPIRE_KEY, token.expire);
        editor.putString(SP_REFRESH_TOKEN_KEY, encryptedRefreshToken);
        editor.putString(SP_USER_ACCOUNT_KEY, token.userId);
        editor.putString(SP_LOGIN_TYPE_KEY,token.type);
        editor.apply();

        // Cancels any play-time kick timer and starts a new remaining-time query for this token.
        QualelioSDK.getInstance().setUserToken(token);
        LogUtil.d("======TOKEN保存成功: " + token.expire + "======");
    }

    /*
    * set a timer to refresh token
    * */
    protected void setRenewTokenTimer() {
        LogUtil.d("======设置刷新token的定时器，" + ": " + TOKEN_INTERVAL_TIME + "毫秒后开启======");
        // Fires once, not repeatedly; it is re-armed by saveToken or when retries are exhausted.
        renewHandler.postDelayed(renewRunnable, TOKEN_INTERVAL_TIME);
    }

    /*
    * handler method of renew token timer
    * */
    protected void renewTokenHandler() {
        LogUtil.d("======现在是:" + DateUtil.dateFormatNow() + "，准备刷新token。token刷新定时器是否早已开启（无需再开启）: " + renewTimer + "======");
        //已在刷新中则跳过
        if (renewTimer) {
            return;
        }
        renewTimer = true;

        //尝试重新刷新token
        refreshToken();
    }

    /*
    * 删除token刷新定时器
    * */
    public void clearRenewTimer() {
        renewTimer = false;
        renewHandler.removeCallbacks(renewRunnable);
    }

    /*
     * 刷新token接口，token为空则清空并取消定时器
     * */
    public void refreshToken() {
        // Takes the SDK's token, which falls back to the cache when nothing is held in memory.
        Token token = QualelioSDK.getInstance().getUserToken();
        //token为空，清空定时器
        if (token == null) {
            LogUtil.d("======刷新token时，发现token为空，清空定时器，退出======");
            // With no token the renew cycle stops until the next saveToken arms it again.
            clearRenewTimer();
            return;
        }

        refreshToken(token);
    }

    public void refreshToken(Token userToken) {
        //调取接口刷新token
        refreshToken(userToken, new TokenHandler.AfterTokenRefreshed() {
            @Override
            public void success(Token token) {
                retryRefreshTimes = 0;
                //保存到缓存中
                saveToken(token);
            }

            // With MAX_RETRY_REFRESH at 3 the counter goes 0→1→2→3 across three retries, and the
            // next failure re-arms the timer, so one series makes at most four attempts.
            @Override
            public void fail() {
                //失败了则再试一下，最多 MAX_RETRY_REFRESH 次
                if (retryRefreshTimes < MAX_RETRY_REFRESH) {
                    LogUtil.d("======刷新失败了？再尝试一下: " + retryRefreshTimes + "======");
                    // The retry reuses this same callback, so a success still saves the token and
                    // a failure counts toward the cap again. It is counted before it starts.
                    ++retryRefreshTimes;
                    refreshToken(userToken, this);
                } else {
                    // Out of retries: the count starts again and the renew timer is re-armed.
                    retryRefreshTimes = 0;
                    clearRenewTimer();
                    setRenewTokenTimer();
                }
            }
        });
    }

    /*
    * 刷新token
    * 通过afterTokenRefreshed接口完成token的保存和刷新
    * */
    public void refreshToken(Token token, TokenHandler.AfterTokenRefreshed after) {
        LogUtil.d("======调用刷新token接口======");
        // Only calls TokenHandler; whether the token is saved or retried depends entirely on the
        // after callback.
        TokenHandler.refreshToken(token, after);
    }

    /*
    * 校验token
    * */
    public void checkToken(Token token, TokenHandler.AfterHandler after) {
        // Nothing is saved and no timer is touched here; the caller's after callback handles the
        // result.
        TokenHandler.checkToken(token, after);
    }
}
