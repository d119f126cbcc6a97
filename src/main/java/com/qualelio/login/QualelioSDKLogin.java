/*
 * Drives the SDK login flow for a game Activity through one shared instance and static state.
 * tmLogin has TokenManager check the stored token: an accepted token, or one refreshed after
 * expiry, goes to loginSuccessHandler, which opens the login web socket and then calls the
 * registered LoginResult. Every other case opens a LoginDialog on a URL built from loginHost,
 * appid, scope, tad, duid and state. setLoginCallback must run before any outcome is reported, and
 * an Activity must be stored through initial or initLogin before a dialog opens. The web socket
 * authenticates with the stored token, closes on the reply, and shows pushed messages on the UI
 * thread.
 */
package com.qualelio.login;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.qualelio.module.TMSDKConfigureHandler;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.taomeesdk.Token;
import com.qualelio.taomeesdk.TokenHandler;
import com.qualelio.taomeesdk.TokenManager;
import com.qualelio.util.DateUtil;
import com.qualelio.util.LogUtil;
import com.qualelio.util.ScreenUtil;
import com.qualelio.util.UuidUtil;
import com.qualelio.util.WebSocketUtil;

import java.net.URLEncoder;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

/**
 * QualelioSDK 登录接口
 */
public class QualelioSDKLogin {

    /**
     * Normal-closure status from the WebSocket standard, used for both closes this class requests.
     */
    final int WS_CLOSE_CODE = 1000;
    private final String LOG_TAG = "QUALELIO-LOGIN";

    public static final int LAYOUT_DIALOG_LANDSCAPE = 1;
    /**
     * Current dialog layout, shared by all dialogs; gotoAuthorizationHandler resets it when it is
     * out of range, and resizeLoginDialog and initial overwrite it.
     */
    public static int layoutType = QualelioSDKLogin.LAYOUT_DIALOG_LANDSCAPE;

    /**
     * Game callback; it must be set through setLoginCallback before any login path reports,
     * because every report dereferences it directly.
     */
    public static LoginResult loginResult;
    /**
     * Scope appended unencoded to dialog URLs; initLogin overwrites it on each login that opens a
     * dialog.
     */
    public static String userScope = "";
    /**
     * Read once, when this class is initialized. Later changes to QualelioSDK.loginHost are not seen
     * here.
     */
    public static String loginHost = QualelioSDK.loginHost;
    /**
     * Base of the socket URL; openLoginWs appends a random number from 1 to 100.
     */
    public static String loginWsHost = "wss://account.example/v3/ws/";

    /**
     * Set by initial; it is the Activity on which LoginDialog, AntiAddictionDialog and the
     * pushed-message UI work run.
     */
    private static Activity gameActivity;
    /**
     * Created eagerly; the static fields hold most of the state, and this instance adds only tad,
     * the socket and the heartbeat fields.
     */
    private final static QualelioSDKLogin self = new QualelioSDKLogin();
    private static LoginDialog loginDialog;

    /**
     * Caller tag sent as tad in dialog URLs, third-party URLs and the socket authentication
     * message.
     */
    public String tad = "android_sdk";

    private QualelioSDKLogin() {
    }

    public static QualelioSDKLogin getInstance() {
        return self;
    }

    private OkHttpClient wsHttpClient; // web socket http client
    private WebSocket loginWs; // login web socket
    private Runnable heartBeatRunnable; // login heart beat runnable
    /**
     * Count of consecutive reconnects, shared by all connections; each successful open resets it
     * to 0.
     */
    private static int WS_RECONNECT_TIMES = 0; // web socket re-connect times
    /**
     * Handler() binds to the Looper of the thread that constructs the singleton, so that thread
     * must have one, normally the main thread.
     */
    private final Handler heartBeatHandler = new Handler();
    /**
     * Login channels offered to the web page; both setters write this one field and both getters
     * return it.
     */
    private static String availableLoginType = null;

    public void setTad(String tad) {
        this.tad = tad;
    }

    /**
     * 获取Webpage的JSON参数
     *
     * @return JSON字符串
     */
    public String getWebpageReadyParam() {
        // Builds the JSON the page reads, e.g. {"availableLoginChannel":false} when no type was
        // set, otherwise the set string, plus a theme when custom themes are supported.
        JSONObject jo = new JSONObject();
        Object availableLoginType = this.getAvailableLoginType();
        jo.put("availableLoginChannel", availableLoginType == null ? false : availableLoginType);
        if (TMSDKConfigureHandler.isSupportCustomTheme()) {
            jo.put("theme", TMSDKConfigureHandler.getCustomTheme(gameActivity));
        }
        return jo.toJSONString();
    }

    /**
     * 设置支持登录类型
     *
     * @param type 登录类型
     */
    public void setAvailableLoginType(String type) {
        availableLoginType = type;
    }

    public void setSupportLoginType(String type) {
        availableLoginType = type;
    }

    public String getSupportLoginType() {
        return availableLoginType;
    }

    public String getAvailableLoginType() {
        return availableLoginType;
    }

    /**
     * 初始化Activity
     *
     * @param activity Activity 游戏主界面Activity
     */
    public void initial(Activity activity) {
        // ScreenUtil derives the login orientation from the Activity's current screen orientation.
        int orientation = ScreenUtil.orientation(activity); // 初始化登陆转向
        this.initial(activity, orientation);
    }

    /**
     * 初始化Activity
     *
     * @param activity       Activity 游戏主界面Activity
     * @param loginOrienView int 登录转向
     */
    public void initial(Activity activity, int loginOrienView) {
        gameActivity = activity;
        // Overwrites the shared layout, so the orientation passed last applies to every later
        // dialog.
        QualelioSDKLogin.layoutType = loginOrienView;
    }

    /**
     * 初始化号码认证实例
     *
     * @param activity
     */
    public void initPhoneNumberInstance(Activity activity) {
        new PhoneNumberLoginMgr().initPnInstance(activity);
    }

    /**
     * 设置游戏的登录回调接口
     *
     * @param loginResult LoginResult 登录回调接口
     */
    public void setLoginCallback(LoginResult loginResult) {
        QualelioSDKLogin.loginResult = loginResult;
    }

    /**
     * 默认登录接口
     *
     * @param activity Activity 父Activity
     */
    public void tmLogin(Activity activity) {
        // Re-initializes with the Activity's current orientation, then logs in with an empty scope
        // in that layout.
        this.initial(activity);
        tmLogin(activity, "", QualelioSDKLogin.layoutType);
    }

    /**
     * 有授权作用域，有登录方向的登录接口
     *
     * @param activity Activity 父Activity
     * @param scope    String 授权作用域
     */
    public void tmLogin(final Activity activity, String scope, int orientation) {
        LogUtil.d("QUALELIO-LOGIN", "======登录接口被调用了！！！======" + DateUtil.dateFormatNow());

        // With no stored token there is no server check, and the dialog opens at once.
        Token token = QualelioSDK.getInstance().getUserToken();
        if (token == null) {
            LogUtil.d("QUALELIO-LOGIN", "======Token为空，准备打开登录框======");
            this.openLoginDialogHandler(activity, scope, orientation);
        } else {
            final TokenManager tokenManager = new TokenManager();
            LogUtil.d("QUALELIO-LOGIN", "======校对Token======" + DateUtil.dateFormatNow());
            // The server check runs first; only a token the server accepts is then tested for
            // local expiry.
            tokenManager.checkToken(token, new TokenHandler.AfterHandler() {
                @Override
                public void success() {
                    if (!token.isExpired()) {
                        LogUtil.d("QUALELIO-LOGIN", "======Token未过期，直接返回给游戏~======");
                        loginSuccessHandler(token);
                        return;
                    }

                    LogUtil.d("QUALELIO-LOGIN", "======Token已过期，准备刷新======");
                    tokenManager.refreshToken(token, new TokenHandler.AfterTokenRefreshed() {
                        @Override
                        public void success(Token newToken) {
                            // The refreshed token takes the old token's login type, so the saved
                            // copy and the value reported to the game both carry it.
                            newToken.setType(token.type);
                            tokenManager.saveToken(newToken);
                            loginSuccessHandler(newToken);
                        }

                        @Override
                        public void fail() {
                            LogUtil.d("QUALELIO-LOGIN", "======登录时，Token刷新失败，准备打开登录框======");
                            openLoginDialogHandler(activity, scope, orientation);
                        }
                    });
                }

                @Override
                public void fail(String msg) {
                    LogUtil.d("QUALELIO-LOGIN", "======Token校对失败：" + msg + "======");
                    // Drops the rejected token, so the next tmLogin and the socket checks see no
                    // token.
                    QualelioSDK.getInstance().clearUserToken();
                    openLoginDialogHandler(activity, scope, orientation);
                }
            });
        }
    }


    private void loginSuccessHandler(Token token) {
        LogUtil.d("QUALELIO-LOGIN", "======登录成功啦！！！======" + DateUtil.dateFormatNow());
        // The socket opens before the game hears of success; its authentication reads the token
        // stored in QualelioSDK, not the argument.
        openLoginWs();
        LogUtil.sendBasicAbsStatistics("login");
        QualelioSDKLogin.loginResult.onSuccess(token.token, token.userId, token.type);
    }

    private void openLoginDialogHandler(Activity activity, String userScope, int orientation) {
        LogUtil.d("QUALELIO-LOGIN", "======打开登录页面~======" + DateUtil.dateFormatNow());
        // When no appid is set, initLogin has already reported APPID_REQUIRED; otherwise the
        // no-argument call makes gotoAuthorizationHandler build the history page.
        if (!this.initLogin(activity, userScope, orientation)) return;
        this.gotoAuthorizationHandler();
    }

    /**
     * 登录主页面
     *
     * @param scope
     * @param orientation
     */
    public void showMainLoginPage(Activity activity, String scope, int orientation) {
        LogUtil.d("QUALELIO-LOGIN", "======打开登录主页面（from号码认证）~======" + DateUtil.dateFormatNow());
        if (!this.initLogin(activity, scope, orientation)) return;
        // Opens the Authorization/main page instead of the history page; only tad is URL-encoded,
        // and android_sdk is used if encoding throws.
        String loginUrl = QualelioSDKLogin.loginHost + "?r=Authorization/main&appid=" + QualelioSDK.getInstance().getAppId() + "&scope=" + QualelioSDKLogin.userScope;
        try {
            loginUrl += "&tad=" + URLEncoder.encode(tad, "utf-8");
        } catch (Exception e) {
            loginUrl += "&tad=android_sdk";
        }
        this.gotoAuthorizationHandler(loginUrl);
    }

    private boolean initLogin(Activity activity, String scope, int orientation) {
        // Reports failure through the callback instead of throwing, so callers must stop when this
        // returns false.
        if (TextUtils.isEmpty(QualelioSDK.getInstance().getAppId())) {
            QualelioSDKLogin.loginResult.onFail(new com.qualelio.taomeesdk.Error(com.qualelio.taomeesdk.Error.Code.APPID_REQUIRED));
            LogUtil.d("QUALELIO-LOGIN", "======appId未设置！！！======");
            return false;
        }
        this.initial(activity, orientation);
        QualelioSDKLogin.userScope = scope;
        return true;
    }

    /**
     * 不走登录流程，直接将授权连接输入调起webview页
     *
     * @param url String
     */
    public void tmAuthorization(String url) {
        this.gotoAuthorizationHandler(url);
    }

    protected void gotoAuthorizationHandler() {
        this.gotoAuthorizationHandler("");
    }

    protected void gotoAuthorizationHandler(String url) {

        // A layout outside 1 to 5, such as 0 or 6, becomes LAYOUT_DIALOG_LANDSCAPE before the
        // dialog is built.
        if (QualelioSDKLogin.layoutType <= 0 || QualelioSDKLogin.layoutType > 5) {
            QualelioSDKLogin.layoutType = QualelioSDKLogin.LAYOUT_DIALOG_LANDSCAPE;
        }


        String duid = UuidUtil.getRandomUuid();

        // An empty URL selects the account-history page; a passed URL is kept as given and only
        // gets duid and state appended with '&'.
        if (TextUtils.isEmpty(url)) {
            url = QualelioSDKLogin.loginHost + "?r=AccountManager/history&appid=" + QualelioSDK.getInstance().getAppId();
            url += "&scope=" + QualelioSDKLogin.userScope;
            url += "&source=1";

            if (TMSDKConfigureHandler.isSupportCustomTheme()) {
                // bg=1 is added only when custom themes are supported, and number=1 only when a
                // number-authentication appid is set.
                url += "&bg=1";
            }

            if (!TextUtils.isEmpty(QualelioSDK.getInstance().getNumberAppId())) {
                url += "&number=1";
            }

            try {
                url += "&tad=" + URLEncoder.encode(tad, "utf-8");
            } catch (Exception e) {
                url += "&tad=android_sdk";
            }

        }
        // Every URL, passed in or built here, ends with a fresh pair, e.g. ...&duid=<random
        // uuid>&state=<uuid>.
        url += "&duid=" + duid + "&state=" + UuidUtil.uuid(); // 加入链接识别id

        // Always builds a new dialog and replaces loginDialog, unlike openDialog, which reuses an
        // existing one.
        loginDialog = new LoginDialog(gameActivity, url, QualelioSDKLogin.layoutType);
        loginDialog.show();
    }

    /**
     * 调整授权框大小
     *
     * @param type
     */
    public void resizeLoginDialog(int type) {
        // Does nothing while no dialog exists or when the type is unchanged; otherwise it stores
        // the type first, so later dialogs use it too.
        if (loginDialog != null) {
            if (type == QualelioSDKLogin.layoutType)
                return;

            QualelioSDKLogin.layoutType = type;
            loginDialog.resizeWindow(type);
        }
    }

    /**
     * 显示 prompt 防沉迷文案界面
     */
    public void antiAddiction() {
        // If initial never stored an Activity, no prompt is shown.
        if (gameActivity != null) {
            AntiAddictionDialog antiAddictionDialog = new AntiAddictionDialog(gameActivity);
            antiAddictionDialog.show();
        }
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        // Switching account only clears the token, so the next tmLogin opens the dialog.
        this.logout();
    }

    /**
     * 登出
     */
    public void logout() {
        // Only clears the stored token; an open socket is closed by userTokenIsNull at its next
        // authentication, heartbeat or pushed message.
        QualelioSDK.getInstance().clearUserToken();
    }

    protected void openDialog(String url) {
        // Reuses the current dialog by loading the URL into it, and shows it only if it is hidden.
        if (loginDialog == null) {
            loginDialog = new LoginDialog(gameActivity, url, QualelioSDKLogin.layoutType);
        } else {
            loginDialog.loadWebPage(url);
        }
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    public void openLoginWs() {
        LogUtil.d("QUALELIO-LOGIN", "======开启WSS服务！！！======");
        WebSocketUtil wsu = new WebSocketUtil();
        wsu.setWebSocketCallback(new WebSocketUtil.WebSocketCallback() {

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                LogUtil.d("QUALELIO-LOGIN", "======WSS开启！！！" + QualelioSDKLogin.WS_RECONNECT_TIMES + "======");
                WS_RECONNECT_TIMES = 0;
                authentication(webSocket); // 用户认证
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LogUtil.d("QUALELIO-LOGIN", "======WSS收到消息: " + text + ", NOW: " + DateUtil.dateFormatNow() + "======");
                handleWsMsg(webSocket, text);
            }

            @Override
            public void onClosed(int code, String reason) {
                LogUtil.d("QUALELIO-LOGIN", "======WSS关闭了: " + code + ", reason:" + reason + "======");
                clearHeartBeatTimer();
            }

            @Override
            public void onFailure(Response response) {
                LogUtil.d("QUALELIO-LOGIN", "======WSS失败了======");

                if (response != null) {
                    LogUtil.d("QUALELIO-LOGIN", "======WSS失败信息: " + response.message() + "======");
                    LogUtil.d("======尝试重启WSS: 当前第" + WS_RECONNECT_TIMES + "次！！！======");
                    // Failures that carry a response retry while the counter is below 3: counts 0,
                    // 1 and 2 each start one retry, and at 3 it stops. A failure with a null
                    // response never retries.
                    if (WS_RECONNECT_TIMES < 3) {
                        WS_RECONNECT_TIMES++;
                        openLoginWs();
                    }
                }

                // The heartbeat is cancelled on every failure, whether or not a retry follows.
                clearHeartBeatTimer();
            }
        });

        Random random = new Random();
        // nextInt(100) yields 0 to 99, so the path is 1 to 100.
        String wssUrl = loginWsHost + (random.nextInt(100) + 1); // 生成随机数
        LogUtil.d("QUALELIO-LOGIN", "======WSS URL: " + wssUrl + "======");
        Request request = new Request.Builder().url(wssUrl).build();
        // One OkHttpClient is created once and shared by all later connections.
        if (wsHttpClient == null) {
            wsHttpClient = new OkHttpClient();
        }
        // loginWs always points at the newest socket, which is the one userTokenIsNull closes.
        loginWs = wsHttpClient.newWebSocket(request, wsu);
    }

    private void handleWsMsg(WebSocket webSocket, String msg) {
        // Messages are routed on their r field; routes other than authentication and message are
        // ignored.
        JSONObject jo = JSONObject.parseObject(msg);
        String router = jo.getString("r");
        LogUtil.d("QUALELIO-LOGIN", "get router from server: " + router);
        if (router.equals("common/authentication")) {
            LogUtil.d("QUALELIO-LOGIN", "======认证接口返回result: " + jo.getInteger("result") + "======");
            // The socket the reply came on is closed as soon as it arrives, whatever its result.
            webSocket.close(WS_CLOSE_CODE, "close after authentication success");
        } else if (router.equals("common/message")) {
            handleMsgPusher(webSocket, msg);
        }
    }

    private void handleMsgPusher(WebSocket webSocket, String msg) {
        JSONObject jo = JSONObject.parseObject(msg);
        final String message = jo.getString("message");
        // Posted to the UI thread, so showPushedMessage runs there whichever thread delivered the
        // message.
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QualelioSDK.getInstance().showPushedMessage(message);
            }
        });

        // The message is shown even without a token; only the echo is skipped, and the socket is
        // closed.
        if (userTokenIsNull()) return;

        // Echoes the received message back, with put replacing any earlier duid with a new one.
        jo.put("duid", UuidUtil.getRandomUuid());
        webSocket.send(jo.toJSONString());
    }

    private void authentication(WebSocket ws) {
        // Without a stored token it sends nothing and closes loginWs instead.
        if (userTokenIsNull()) return;

        Token userToken = QualelioSDK.getInstance().getUserToken();

        JSONObject jo = new JSONObject();
        jo.put("r", "common/authentication");
        jo.put("appid", QualelioSDK.getInstance().getAppId());
        jo.put("duid", UuidUtil.getRandomUuid());
        jo.put("uid", userToken.userId);
        jo.put("token", userToken.token);

        jo.put("tad", QualelioSDKLogin.getInstance().tad);
        String joJson = jo.toJSONString();
        LogUtil.d("QUALELIO-LOGIN", "======WSS发送用户认证请求, 当前时间: " + DateUtil.dateFormatNow() + "======");
        ws.send(joJson);
    }

    /**
     * Sends a ping with the stored token, then schedules itself 45 s later on the same socket.
     * Pings repeat until the token is gone or clearHeartBeatTimer runs on close or failure.
     */
    private void loginHeartBeat(WebSocket ws) {
        if (userTokenIsNull()) return;

        Token userToken = QualelioSDK.getInstance().getUserToken();

        JSONObject jo = new JSONObject();
        jo.put("r", "common/ping");
        jo.put("appid", QualelioSDK.getInstance().getAppId());
        jo.put("duid", UuidUtil.getRandomUuid());
        jo.put("uid", userToken.userId);
        jo.put("token", userToken.token);

        String joJson = jo.toJSONString();
        LogUtil.d("QUALELIO-LOGIN", "======发送心跳请求, 当前时间: " + DateUtil.dateFormatNow() + "======");
        ws.send(joJson);

        // Cancels the pending runnable before replacing it, so no more than one ping stays queued.
        this.clearHeartBeatTimer();
        this.heartBeatRunnable = new Runnable() {
            @Override
            public void run() {
                QualelioSDKLogin.getInstance().loginHeartBeat(ws);
            }
        };
        heartBeatHandler.postDelayed(this.heartBeatRunnable, 45 * 1000); // 45s
    }

    private void clearHeartBeatTimer() {
        heartBeatHandler.removeCallbacks(this.heartBeatRunnable);
    }

    /**
     * Checks the stored token and, when it is missing, also closes the newest socket; callers stop
     * on true.
     */
    private boolean userTokenIsNull() {
        if (QualelioSDK.getInstance().getUserToken() == null) {
            if (this.loginWs != null) {
                LogUtil.d("QUALELIO-LOGIN", "======Token不存在，即将关闭WSS！！！======");
                this.loginWs.close(WS_CLOSE_CODE, "no token");
            }
            return true;
        }
        return false;
    }

}
