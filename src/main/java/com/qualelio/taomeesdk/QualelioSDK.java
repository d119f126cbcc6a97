/*
 * Holds one shared set of game-wide SDK settings: per-platform app IDs, the game's Application and
 * Context, the logged-in user's token and the listeners the game registers. It also enforces a
 * play-time limit. Setting a token asks the server for the remaining seconds. Zero kicks the user
 * at once, and a positive value arms a Handler timer that kicks when it runs out. A kick notifies
 * the IKickOff listener, shows the login module's notice, posts a logout record and clears the
 * token from memory and cache. It also reads device identifiers and sends startup and one-time
 * activation statistics once the OAID lookup finishes or fails.
 */
package com.qualelio.taomeesdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.qualelio.login.QualelioSDKLogin;
import com.qualelio.taptap.TaptapSdk;
import com.qualelio.util.AppFBHelper;
import com.qualelio.util.LogUtil;
import com.qualelio.util.UrlRequestUtil;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK， 游戏无关sdk信息
 */

public class QualelioSDK {
    /**
     * Created eagerly when the class loads, and with the private constructor below, getInstance()
     * is the only way to reach it.
     */
    private static final QualelioSDK instance = new QualelioSDK();

    /**
     * Set only by setUserApp; gameContext, by contrast, can also come from setGameContext or from
     * initOAID when it is still null.
     */
    private Application gameApplication;
    private Context gameContext;

    private String appId;
    private int gameId;
    private String wxAppId;
    private String qqAppId;
    private String wbAppId;

    private String dyAppId; // 抖音AppId

    private String xhsAppId; // 小红书AppId

    private String numberAppId;

    private String taptapClientId; // TapTap
    private String taptapClientToken;

    /*
     * 登陆之后的token
     * */
    public static String loginHost = "https://account.example/v3/";
    /**
     * In-memory token; when it is null, getUserToken() falls back to the encrypted copy kept by
     * TokenManager.
     */
    private Token userToken;

    /**
     * Type strings passed to IKickOff.kickOff; the kick path in this class sends only
     * KICKOFF_TYPE_KICK.
     */
    public static final String KICKOFF_TYPE_KICK = "didKickoff";
    public static final String KICKOFF_TYPE_NEED_LOGIN = "kickoffInformed";

    private IKickOff iKickOff;

    private IMessageHandler iMessageHandler;

    /**
     * Static, so it is a single flag for the process; when true, delayedAntiAddictionHandler skips
     * the kick, and clearAntiAddictionTimer resets it to false.
     */
    protected static boolean timerFlag = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates it, which here is the
     * thread that first loads this class, since the singleton is built at class load.
     */
    protected Handler timerHandler = new Handler();
    /**
     * One Runnable instance is reused so that removeCallbacks in clearAntiAddictionTimer can
     * cancel exactly the pending kick.
     */
    protected Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            delayedAntiAddictionHandler();
        }
    };

    /**
     * Stays "" until the identifier callback in initOAID runs; a null identifier from the supplier
     * is stored as "unknown".
     */
    private String OAID = ""; // OAID获取
    public boolean enableAdGather = false; // 是否允许广告采集


    private QualelioSDK() {
    }

    public static QualelioSDK getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getWechatAppId() {
        return wxAppId;
    }

    /**
     * 老的接口，与 getWechatAppId 相同
     */
    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getQQAppId() {
        return qqAppId;
    }

    public void setQQAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getWeiboAppId()
    {
        return this.wbAppId;
    }

    public void setWbAppId(String wbAppId)
    {
        this.wbAppId = wbAppId;
    }

    public String getDouyinAppId() {
        return dyAppId;
    }

    public void setDyAppId(String dyAppId) {
        this.dyAppId = dyAppId;
    }

    public String getXhsAppId() {
        return xhsAppId;
    }

    public void setXhsAppId(String xhsAppId) {
        this.xhsAppId = xhsAppId;
    }

    public String getNumberAppId() {
        return numberAppId;
    }

    public void setNumberAppId(String numberAppId) {
        this.numberAppId = numberAppId;
    }

    public String getTaptapClientId() {
        return taptapClientId;
    }

    public String getTaptapClientToken() {
        return taptapClientToken;
    }

    public void setTaptapClientId(String taptapClientId) {
        this.taptapClientId = taptapClientId;
    }

    public void setTaptapClientToken(String taptapClientToken) {
        this.taptapClientToken = taptapClientToken;
    }

    /**
     * Maps a platform code to its stored app ID, for example "qpay" and "qq" both return
     * getQQAppId(); an unknown code returns null, and a null code throws NullPointerException
     * because a String switch dereferences it.
     */
    public String getThirdAppId(String platformCode) {
        String appId = null;
        switch (platformCode) {
            case "wechat":
                appId = getWechatAppId();
                break;
            case "qpay":
            case "qq":
                appId = getQQAppId();
                break;
            case "number":
                appId = getNumberAppId();
                break;
            case "weibo":
                appId = getWeiboAppId();
                break;
            case "douyin":
                appId = getDouyinAppId();
                break;
            case "xhs":
                appId = getXhsAppId();
                break;
            default:
                break;
        }
        return appId;
    }

    public Application getGameApplication() {
        return gameApplication;
    }

    public void setGameContext(Context context) {
        this.gameContext = context;
    }

    public Context getGameContext() {
        return gameContext;
    }

    /**
     * Memory wins; otherwise the cached token is decrypted from preferences on every call, so the
     * result can be null when nothing is stored.
     */
    public Token getUserToken() {
        if (userToken != null) {
            return userToken;
        }

        return TokenManager.getCachedUserToken();
    }

    /**
     * Any pending kick timer is cancelled first; a null token only cancels it and leaves the
     * previous token in place, while a non-null token starts a new remaining-time query.
     */
    public void setUserToken(Token token) {
        clearAntiAddictionTimer();

        if (token != null) {
            userToken = token;
            getRemainingTime(userToken);
        }
    }

    /**
     * Cancels the kick timer, then drops both copies; the cache clear wipes every key in
     * TokenManager's preferences file.
     */
    public void clearUserToken() {
        clearAntiAddictionTimer();

        userToken = null;
        TokenManager.clearCachedUserToken();
    }

    public void setKickOff(IKickOff kickOff) {
        this.iKickOff = kickOff;
    }

    /**
     * Without a registered listener the kick request is silently dropped.
     */
    public void kickOff(String type) {
        if (iKickOff != null) {
            iKickOff.kickOff(type);
        }
    }

    /**
     * The Application doubles as the game context, so later calls that need a Context work without
     * an Activity.
     */
    public void setUserApp(Application app) {
        setGameContext(app);
        gameApplication = app;

        AppFBHelper.setListener(app);
    }

    /**
     * 设置是否开启调试模式。如果设置为 true, sdk 会打印更多地调试日志【log】
     */
    public void setDebug(Boolean debug) {
        LogUtil.DEBUG_MODE = debug;
        LogUtil.d("SET DEBUG: " + debug);
    }

    public String getOAID() {
        return OAID;
    }

    public String getAndroidId() {
        // Needs gameContext to be set first, through setUserApp, setGameContext or initOAID.
        return Settings.Secure.getString(gameContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取 OAID
     *
     * @param context 传入 Activity
     */
    public void initOAID(Context context) {

        LogUtil.d("======OAID START INIT======");
        enableAdGather = true; // 启用广告采集

        // An already-set context, such as the Application, is kept; the passed Activity is used
        // only when none exists.
        if (gameContext == null) {
            setGameContext(context);
        }

        try {
            // Statistics are sent from inside the callback, so they go out after OAID has been
            // filled in; if InitSdk throws, the catch sends them instead, so startup is reported
            // either way.
            MdidSdkHelper.InitSdk(context, true, (boolean isSupport, IdSupplier idSupplier) -> {
                LogUtil.d("======OAID CALLBACK======");
                if (idSupplier != null) {
                    LogUtil.d("======OAID isSupported: " + idSupplier.isSupported());
                    String id = idSupplier.getOAID();
                    // Replacing null with "unknown" keeps a finished-but-empty lookup distinct
                    // from the "" that means the callback never ran.
                    if (id == null) {
                        id = "unknown";
                    }
                    OAID = id;
                    LogUtil.d("======OAID GET: " + OAID);
                }
                // Runs even when idSupplier is null, in which case OAID keeps its previous value.
                sendStartAndActiveStatistics();
            });
        } catch (Exception e) {
            LogUtil.d("======OAID INIT ERROR: " + e.getMessage());
            sendStartAndActiveStatistics();
        }
    }


    /**
     * "startup" goes out on every call, while "active" is sent only while the isActive flag in
     * ABS_STATISTICS is false. The flag is written after sending, through the asynchronous
     * apply(). If reading the preferences fails, for example with no context, the error is only
     * logged and no activation is sent.
     */
    protected void sendStartAndActiveStatistics() {
        // 1. 启动统计
        LogUtil.sendBasicAbsStatistics("startup");

        // 2. 判断是否需要发送激活
        try {
            SharedPreferences prefs = gameContext.getSharedPreferences("ABS_STATISTICS", Context.MODE_PRIVATE);
            boolean hasSentActive = prefs.getBoolean("isActive", false);  // 默认false，表示未发送过激活

            if (!hasSentActive) {
                LogUtil.sendBasicAbsStatistics("active");  // 发送激活统计

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isActive", true);
                editor.apply();
            }
        } catch (Exception e) {
            LogUtil.d("SharedPreferences Error: " + e.getMessage());
        }
    }

    /**
     * Looks only at wlan0, or at eth0 when wlan0 does not exist, and returns the first
     * non-loopback IPv4 address; if wlan0 exists but has none, eth0 is not tried, and the result
     * is "" on no match or error.
     */
    public String getIPAddress() {
        try {
            NetworkInterface wlanInterface = NetworkInterface.getByName("wlan0");
            if (wlanInterface == null) {
                wlanInterface = NetworkInterface.getByName("eth0");
            }

            if (wlanInterface != null) {
                List<InetAddress> addrs = Collections.list(wlanInterface.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        // IPv4地址
                        if (addr instanceof Inet4Address) {
                            return addr.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.d("获取IP地址失败: " + e.getMessage());
        }
        return "";
    }

    public String getIPv6Address() {
        try {
            NetworkInterface wlanInterface = NetworkInterface.getByName("wlan0");
            if (wlanInterface == null) {
                wlanInterface = NetworkInterface.getByName("eth0");
            }

            if (wlanInterface != null) {
                List<InetAddress> addrs = Collections.list(wlanInterface.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {

                        // IPv6地址
                        if (addr instanceof Inet6Address) {
                            String hostAddress = addr.getHostAddress();
                            if (hostAddress != null) {
                                // Drops the zone suffix, for example "fe80::1%wlan0" becomes
                                // "fe80::1".
                                return hostAddress.split("%")[0]; // 移除作用域后缀
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.d("获取IPv6地址失败: " + e.getMessage());
        }
        return "";
    }

    public String getMacAddress() {
        try {
            NetworkInterface wlanInterface = NetworkInterface.getByName("wlan0");
            if (wlanInterface == null) {
                wlanInterface = NetworkInterface.getByName("eth0");
            }

            if (wlanInterface != null) {
                byte[] macBytes = wlanInterface.getHardwareAddress();
                if (macBytes != null && macBytes.length > 0) {
                    StringBuilder macAddress = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, and negative
                        // bytes print unsigned, so (byte)0xAB gives "AB:"; for the bytes 0x0A and
                        // 0x1B the builder holds "0A:1B:", and the trailing colon is removed to
                        // give "0A:1B".
                        macAddress.append(String.format("%02X:", b));
                    }
                    if (macAddress.length() > 0) {
                        macAddress.deleteCharAt(macAddress.length() - 1);
                    }
                    return macAddress.toString();
                }
            }
        } catch (Exception e) {
            LogUtil.d("获取MAC地址失败: " + e.getMessage());
        }
        return "";
    }

    /**
     * Posts token, app ID and user ID to the login host asynchronously. A request error is
     * ignored, and a non-zero result logs err_desc. On success, data holds the remaining seconds
     * as a string. For example, "1800" arms a kick 1,800,000 ms later, "0" kicks now, and a
     * negative number does nothing. A parse error is only logged.
     */
    protected void getRemainingTime(Token token) {
        LogUtil.d("======获取用户剩余游戏时长，若时长超长则需要踢下线======");
        UrlRequestUtil requestUtil = new UrlRequestUtil() {
            @Override
            public void runOnUiThread(JSONObject json, Exception e) {
                if (e != null) {
                    return;
                }

                try {
                    int result = json.getInt("result");
                    if (result != 0) {
                        LogUtil.d("======获取剩余游戏时间错误:" + json.getString("err_desc") + "======");
                    } else {
                        String data = json.getString("data");
                        int remainingSeconds = Integer.parseInt(data);
                        LogUtil.d("======剩余游戏时间: " + data + ", " + remainingSeconds + "======");

                        // Zero kicks at once, while a positive count first clears any pending kick
                        // and then arms a new one, so at most one kick is ever queued.
                        if (remainingSeconds == 0) {
                            LogUtil.d("======时长不足，执行踢下线======");

                            // The kick path posts the logout record before clearUserToken, because
                            // the record reads the current token; clearing also cancels the timer,
                            // so no second kick follows.
                            _kickUserHandler();

                        } else if (remainingSeconds > 0) {
                            // 1. 清理防沉迷定时器
                            clearAntiAddictionTimer();

                            // 2. 设置时长多久后的踢下线定时器
                            antiAddictionTimer(remainingSeconds);
                        }
                    }
                } catch (Exception ee) {
                    LogUtil.d("======获取剩余游戏时间解析错误:" + ee.getMessage() + "======");
                }
            }
        };

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("r", "Token/getRemainingTime");
        params.put("token", token.token);
        // Same object as this, since the class has a single instance.
        params.put("appid", getInstance().getAppId());
        params.put("uid", token.userId);

        requestUtil.postAsyncRequest(loginHost, params);
    }


    protected void antiAddictionTimer(int second) {
        // Multiplying by 1000L makes the product a long: 3,000,000 seconds times 1000 is
        // 3,000,000,000 ms, which would overflow an int.
        timerHandler.postDelayed(timerRunnable, second * 1000L);
    }

    /**
     * Removes every pending post of timerRunnable from this Handler and clears the skip flag.
     */
    protected void clearAntiAddictionTimer() {
        timerFlag = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    protected void delayedAntiAddictionHandler() {
        if (timerFlag) {
            return;
        }

        _kickUserHandler();
    }

    // 踢用户下线
    private void _kickUserHandler() {
        // 主动退出游戏
        kickOff(KICKOFF_TYPE_KICK);

        // 告诉用户下线悬浮窗
        QualelioSDKLogin.getInstance().antiAddiction();

        // 添加登陆登出记录
        addUserLogoutRecord();

        // 清理用户token
        clearUserToken();
    }

    /*
     * 添加用户退出游戏记录
     * */
    public void addUserLogoutRecord() {
        // Builds a GET query by plain string concatenation, with no URL encoding. logout_time is
        // in whole seconds, for example 12,345 ms becomes 12. A token must be available from
        // memory or cache, because getUserToken() is dereferenced directly.
        UrlRequestUtil requestUtil = new UrlRequestUtil();
        String url = loginHost + "?r=statistics/addLoginoutRecord";
        url += "&appid=" + this.appId;
        url += "&uid=" + QualelioSDK.getInstance().getUserToken().userId;
        url += "&token=" + QualelioSDK.getInstance().getUserToken().token;
        url += "&logout_time=" + System.currentTimeMillis() / 1000;

        requestUtil.getRequest(url);
    }

    /**
     * Uses the same endpoint as the logout record but sends login_time and no uid; it also needs a
     * token to be available.
     */
    public void addUserLoginRecord() {
        UrlRequestUtil requestUtil = new UrlRequestUtil();
        String url = loginHost + "?r=statistics/addLoginoutRecord";
        url += "&appid=" + this.appId;
        url += "&token=" + QualelioSDK.getInstance().getUserToken().token;
        url += "&login_time=" + System.currentTimeMillis() / 1000;

        requestUtil.getRequest(url);
    }

    /**
     * Implemented by the game to react to a kick; it receives one of the KICKOFF_TYPE_ constants.
     */
    public interface IKickOff {
        void kickOff(String type);
    }

    public interface IMessageHandler {
        void show(String message);
    }


    public void setMessageHandler(IMessageHandler handler) {
        iMessageHandler = handler;
    }

    /**
     * Pushed messages are dropped when no handler has been registered.
     */
    public void showPushedMessage(String message) {
        if (iMessageHandler != null) {
            iMessageHandler.show(message);
        }
    }

    /**
     * Initialises the third-party SDK singleton on first use with the current context, client ID
     * and token; these must be set before the first call, because later changes are not applied
     * once hasInited() is true.
     */
    public TaptapSdk getTaptapInstance() {
        if (!TaptapSdk.getInstance().hasInited()) {
            TaptapSdk.getInstance().initSdk(gameContext, getTaptapClientId(), getTaptapClientToken());
        }

        return TaptapSdk.getInstance();
    }
}
