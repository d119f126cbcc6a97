/*
 * Connects a Unity game activity to the login, pay, share, ad, OAID and web-view SDKs through one
 * shared instance. Unity calls the public methods, and most of them post their work to the
 * activity's UI thread. Results come back through the SDK callbacks registered in initial(). Each
 * callback goes through callUnity as a JSON string with a numeric "code" from BrigeCode. initial()
 * must run first, because it stores _gameAct, and most methods use it without a null check. The
 * fields _uid, _wbShare and _oaid are state shared between callbacks and later calls, such as
 * login and pay.
 */
package com.qualelio.brige;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.qualelio.brige.adv.AdvData;
import com.qualelio.brige.adv.AdvManager;
import com.qualelio.login.LoginResult;
import com.qualelio.login.MessageDialog;
import com.qualelio.login.QualelioSDKLogin;
import com.qualelio.pay.PayOrder;
import com.qualelio.pay.PayResult;
import com.qualelio.pay.QualelioSDKPay;
import com.qualelio.share.QQShareMgr;
import com.qualelio.share.SharePack;
import com.qualelio.share.ShareResult;
import com.qualelio.share.QualelioSDKShare;
import com.qualelio.share.TaptapShareMgr;
import com.qualelio.share.WechatShareMgr;
import com.qualelio.share.WeiboShareMgr;
import com.qualelio.share.XiaohongshuShareMgr;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.taomeesdk.QualelioSDKCustomer;
import com.qualelio.taomeesdk.QualelioSDKPersonal;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class BrigeCenter {

    private int _uid;
    /**
     * Created lazily by getInstance(); every later call returns this same object, so callbacks and
     * Unity calls share its fields.
     */
    private static BrigeCenter _instance;
    /**
     * Set only by initial(); the guarded methods do nothing while it is null, and the unguarded
     * ones need initial() to have run.
     */
    private Activity _gameAct;

    /**
     * Kept across calls so every Weibo share reuses the one manager initialised in initShareData;
     * the other share targets build a new manager for each share.
     */
    private WeiboShareMgr _wbShare;

    public final String BRIGE_TAG = "BrigeCenter";

    public static BrigeCenter getInstance(){
        if (_instance == null){
            _instance = new BrigeCenter();
        }
        return _instance;
    }

    public void initial(final Activity activity){
        _gameAct = activity;

        QualelioSDK tmSDK = QualelioSDK.getInstance();
        tmSDK.setAppId("YOUR_APP_ID");
        tmSDK.setWxAppId("YOUR_WX_APP_ID");
        tmSDK.setQQAppId("YOUR_QQ_APP_ID");
        tmSDK.setWbAppId("YOUR_WB_APP_ID");
        tmSDK.setDyAppId("YOUR_DY_APP_ID");
        tmSDK.setXhsAppId("YOUR_XHS_APP_ID");
        tmSDK.setNumberAppId("YOUR_NUMBER_APP_ID");
        tmSDK.setTaptapClientId("YOUR_TAPTAP_CLIENT_ID");
        tmSDK.setTaptapClientToken("YOUR_TAPTAP_CLIENT_TOKEN");

        //set TMSDKSDK config on application
        tmSDK.setUserApp(activity.getApplication());
        //public sdk config
        tmSDK.setDebug(false);
        // The SDK's kick-off string goes to Unity unchanged as the message under CODE_KICK_OFF.
        tmSDK.setKickOff(s -> {
            Log.d(BRIGE_TAG, "kick off.");

            callUnity(BrigeCode.CODE_KICK_OFF, s);
        });
        // A message pushed over the login socket shows in the SDK's top message box.
        tmSDK.setMessageHandler(message -> {
            MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.show();
            messageDialog.setContent(message, "", "", "");
        });

        //login sdk config
        QualelioSDKLogin loginSDK = QualelioSDKLogin.getInstance();
        loginSDK.setTad("0");
        // The login SDK is initialised with the activity before its result callback is registered
        // below.
        loginSDK.initial(activity);
        //login result callback
        loginSDK.setLoginCallback(new LoginResult() {
            @Override
            public void onSuccess(String authToken, String uid, String type) {
                Log.d(BRIGE_TAG, String.format("登录成功。登录方式：%s", type));
                // Only a successful login sets _uid, and pay() checks it against 0. logout()
                // sets it back to 0. If uid is not numeric, parseInt throws here, before the
                // try, and Unity gets no success message.
                _uid = Integer.parseInt(uid);

                try{
                    JSONObject json = new JSONObject();
                    // Unlike other codes, this payload carries token, uid and type instead of
                    // "message".
                    json.put("code", BrigeCode.CODE_LOGIN_SUCCESS);
                    json.put("token", authToken);
                    json.put("uid", uid);
                    json.put("type", type);

                    callUnity(json.toString());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(com.qualelio.taomeesdk.Error error) {
                // Only error.message is forwarded; the rest of the Error object is dropped.
                callUnity(BrigeCode.CODE_LOGIN_FAIL, error.message);
            }

            @Override
            public void onCancel() {
                // A cancelled login uses the same code as a failure, so Unity can tell them apart
                // only by this fixed text.
                callUnity(BrigeCode.CODE_LOGIN_FAIL, "login cancel.");
            }
        });

        //pay sdk config
        QualelioSDKPay.getInstance().setPayCallback(new PayResult() {
            @Override
            public void onSuccess(String tmOrderId, String gameOrderId) {
                Log.d(BRIGE_TAG, "pay success.");
                // Neither order id reaches Unity; the message is always the fixed text.
                callUnity(BrigeCode.CODE_PAY_SUCCESS, "pay suc.");
            }

            @Override
            public void onFail(com.qualelio.taomeesdk.Error error) {
                callUnity(BrigeCode.CODE_PAY_FAIL, error.message);
            }

            @Override
            public void onCancel() {
                // A cancelled payment is only logged, so Unity receives nothing for it.
                Log.d(BRIGE_TAG, "pay cancel.");
            }
        });

        // Each handler calls the base ShareResult method first, then reports to Unity with its own
        // code.
        QualelioSDKShare.getInstance().setShareCallback(new ShareResult(){
            @Override
            public void onFail(com.qualelio.taomeesdk.Error error){
                super.onFail(error);
                callUnity(BrigeCode.CODE_SHARE_FAIL, error.message);
            }
            @Override
            public void onCancel(){
                super.onCancel();
                callUnity(BrigeCode.CODE_SHARE_CANCEL, "share cancel.");
            }
            @Override
            public void onSuccess(){
                super.onSuccess();
                callUnity(BrigeCode.CODE_SHARE_SUCCESS, "share success.");
            }
        });

        //提示要切换账号
        QualelioSDKPersonal.iSwitchAccount = () -> {
            // This assigns a static hook on the personal-center class, replacing any hook set
            // before.
            callUnity(BrigeCode.CODE_CHANGE_ACC, "change acc！！");
        };
        
        // The order is share, then ads, then OAID. The OAID arrives later in a callback, so
        // getOaid() returns "unknown" until then.
        initShareData();
        initAdv();
        initOAID();
    }

    private void initShareData(){
        //init weibo sdk
        _wbShare = new WeiboShareMgr(_gameAct, null);
        _wbShare.initSdk();
    }
    /**
     * 登录
     */
    public void login(final String loginType) {
        _gameAct.runOnUiThread(new Runnable() {
            public void run() {
                ShowLog("login------------------");
                // The login-type string from Unity is passed through unparsed before the login UI
                // opens.
                QualelioSDKLogin.getInstance().setAvailableLoginType(loginType);
                QualelioSDKLogin.getInstance().tmLogin(_gameAct);
            }
        });
    }
    /**
     * 注销
     */
    public void logout() {
        _gameAct.runOnUiThread(new Runnable() {
            public void run() {
                // _uid is cleared on the UI thread before the SDK logout, so any pay() posted
                // after this point sees 0 and returns.
                _uid = 0;
                QualelioSDKLogin.getInstance().logout();
            }
        });
    }
    /**
     * 支付
     */
    public void pay( final String payJson) {
        _gameAct.runOnUiThread(new Runnable() {
            public void run() {
                    // A pay request made before a login success, or after logout, is dropped
                    // here. It is only logged and no code goes to Unity.
                    if( _uid == 0){
                        Log.e(BRIGE_TAG,"sdk 未登录！！");
                        return;
                    }
                    try{
                    // All eight keys are required. A missing key or a non-numeric price throws
                    // JSONException, which the catch below reports to Unity as a pay failure.
                    JSONObject orderData = new JSONObject(payJson);
                    String gameOrderId = orderData.getString("orderId");
                    String sign = orderData.getString("sign");
                    String productName = orderData.getString("productName");
                    int price = orderData.getInt("price");
                    String productId = orderData.getString("productId");
                    String addition = orderData.getString("addition");
                    String roleId = orderData.getString("roleId");
                    String serverId = orderData.getString("serverId");

                    // The price and uid go into the builder as ints, while sign is passed to
                    // openPayOrder separately and is never put on the order.
                    PayOrder.PayOrderBuilder builder = PayOrder.builder();
                    builder.gameOrderId(gameOrderId);// 游戏方订单号
                    builder.productId(productId);    // 商品 id
                    builder.productName(productName);// 商品名称
                    builder.additionalDetail(addition);// 商品描述
                    builder.price(price); // 支付金额
                    builder.uid(_uid); // 用户 id
                    builder.roleId(roleId);// 用户角色 Id
                    builder.serverId(serverId);// 用户区服 id
                    Log.d(BRIGE_TAG, String.format("sign= %s  orderId=%s", sign, gameOrderId));
                    QualelioSDKPay.getInstance().openPayOrder(_gameAct, builder.build(), sign);
                }catch (Exception pError){
                    pError.printStackTrace();
                    // A JSON error's message, for example a missing key, becomes the message of
                    // the pay-failure code.
                    callUnity(BrigeCode.CODE_PAY_FAIL, pError.getMessage());
                }
            }
        });
    }
    /**
     * Wraps the code and text as {"code":..,"message":..}; if building the JSON throws, the error
     * is only printed and Unity gets nothing.
     */
    private  void callUnity(int code, String message){
        try{
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("message", message);
            callUnity(json.toString());

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private  void callUnity(String message){
        // The target object and method names must match a GameObject and method in the Unity
        // scene, or the message is not delivered.
        UnityPlayer.UnitySendMessage("QualelioSDKInterface", "OnMessage",message);
    }
    private void ShowLog(final  String desc){
        // Logs are posted to the UI thread, so they appear in order with the posted work; when
        // _gameAct is null nothing is logged.
        if(_gameAct != null){
            _gameAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(BRIGE_TAG, desc);
                }
            });
        }
    }

    // ================== 广告 ====================
    public void initAdv(){
        if(_gameAct != null){
           AdvManager.getInstance().initial(_gameAct);
        }
    }
    /**
     * The type and data reach the ad manager unchanged; nothing happens before initial() has set
     * _gameAct.
     */
    public void submitExtraData(int type, String data){
        if(_gameAct != null){
            AdvData advData = new AdvData();
            advData.dataType = type;
            advData.params = data;
            AdvManager.getInstance().submitExtraData(advData);

            ShowLog("submit type: " + type);
            ShowLog("submit data: " + data);
        }
    }

    //================== 分享 =====================
    public void SharePNG(final int type, final String path) {
        if(_gameAct != null) {
            _gameAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    File pic = new File(path);
                    // The image file's absolute path is passed to the share pack as its thumbnail
                    // location.
                    SharePack sharePack = new SharePack(2);
                    sharePack.setThumbUrl(pic.getAbsolutePath());
                    ShowLog("start share: " + type + "  path: " + path);

                    // Type 0 and 1 use the WeChat manager with modes 3 and 1, and 2 and 3 use the
                    // QQ manager with modes 2 and 1. Type 4 uses the shared Weibo manager, 5
                    // Xiaohongshu and 6 TapTap. Any other value shares nothing, and Unity gets no
                    // callback.
                    switch (type) {
                        case 0:
                            new WechatShareMgr(_gameAct, sharePack, 3).share();
                            break;
                        case 1:
                            new WechatShareMgr(_gameAct, sharePack, 1).share();
                            break;
                        case 2:
                            new QQShareMgr(_gameAct, sharePack, 2).share();
                            break;
                        case 3:
                            new QQShareMgr(_gameAct, sharePack, 1).share();
                            break;
                        case 4: // weibo
                            if (_wbShare != null) {
                                _wbShare.share(sharePack);
                            }
                            break;
                        case 5:
                            new XiaohongshuShareMgr(_gameAct, sharePack).share();
                            break;

                        case 6:
                            new TaptapShareMgr(_gameAct, sharePack).share();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }
    public void SavePng(final String imgName) {
        _gameAct.runOnUiThread(new Runnable() {
            public void run() {

                // The source is the PNG in the app's external files folder, e.g. imgName "shot"
                // gives <external storage>/Android/data/<package>/files/shot.png.
                String imgFile = Environment.getExternalStorageDirectory()
                        + "/Android/data/"
                        + _gameAct.getPackageName()
                        + "/files/"
                        + imgName + ".png";
                ShowLog("SavePng->>" + imgFile);

                // decodeFile returns null for a missing or unreadable file, which leads to the
                // else branch and only a log line.
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile);
                if (bitmap != null) {
                    String imgPath = Environment.getExternalStorageDirectory() + "/DCIM/flowerfairy";
                    File fullFile = new File(imgPath, imgName + ".png");
                    // Creates the DCIM destination folder if it does not exist yet, so the stream
                    // can open the new file.
                    fullFile.getParentFile().mkdirs();

                    // Each of the following steps has its own try, so a failure in one is logged
                    // with its own save number and the later steps still run.
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(fullFile);
                    } catch (FileNotFoundException e) {
                        ShowLog("save1："+ e.getMessage());
                    }
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (Exception e) {
                        ShowLog("save2："+ e.getMessage());
                    }
                    try {
                        if (fos != null) {
                            fos.flush();
                        }
                    } catch (IOException e) {
                        ShowLog("save3："+ e.getMessage());
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        ShowLog("save4："+ e.getMessage());
                    }
                    try {
                        bitmap.recycle();
                    } catch (Exception e) {
                        ShowLog("save5："+ e.getMessage());
                    }
                    try {
                        // The media-scan broadcast for the new file's URI lets the gallery list
                        // the copy.
                        _gameAct.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + imgPath + "/" + imgName + ".png")));
                    } catch (Exception e) {
                        ShowLog("save6："+ e.getMessage());
                    }

                    Toast.makeText(_gameAct, "照片已保存到相册", Toast.LENGTH_SHORT).show();
                } else {
                    ShowLog("保存图片找不到："+ imgFile);
                }
            }
        });
    }

    /**
     * Written only by the OAID callback, and only for a supported supplier; it stays null until
     * then.
     */
    private String _oaid;
    public void initOAID() {
        if(_gameAct != null){
            _gameAct.runOnUiThread(new Runnable() {
                public void run() {
                    // The identifier callback can run after this call returns, so _oaid may be set
                    // some time after initial() finishes.
                    MdidSdkHelper.InitSdk(_gameAct.getApplicationContext(), true, new IIdentifierListener() {
                        @Override
                        public void OnSupport(boolean supported, IdSupplier idSupplier) {
                            ShowLog("initOAID start---------------1" + supported +"IdSupplier："
                                    + (idSupplier != null ? idSupplier.isSupported() : null));
                            if (idSupplier != null && idSupplier.isSupported()) {
                                String oaid  =idSupplier.getOAID();
                                // 全零 OAID 视为无效
                                if( !oaid.equals("00000000000000000000000000000000") ){
                                    _oaid = oaid;
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    public void customer(){
        _gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QualelioSDKCustomer.open(_gameAct);
            }
        });
    }
    public void personal(){
        _gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QualelioSDKPersonal.open(_gameAct);
            }
        });
    }

    //=================== TapTap ===================
    public void checkTaptapUpdate(){
        QualelioSDK.getInstance().getTaptapInstance();
        // Only the cancel path reports to Unity, with CODE_TAPTAP_UPDATE_CANCEL.
        TapTapUpdate.updateGame(_gameAct, new TapTapUpdateCallback() {
            public void onCancel() {
                callUnity(BrigeCode.CODE_TAPTAP_UPDATE_CANCEL, "taptap update cancel.");
            }
        });
    }

    // ============ 设备信息获取 ============
    // 获取 AndroidID
    public String getAndroidId() {
        String androidId = "";
        try {
            androidId = android.provider.Settings.Secure.getString(
                _gameAct.getContentResolver(), 
                android.provider.Settings.Secure.ANDROID_ID
            );
            ShowLog("getAndroidId: " + androidId);
        } catch (Exception e) {
            ShowLog("getAndroidId error: " + e.getMessage());
        }
        // A null result or any exception gives "", so callers never see null.
        return androidId != null ? androidId : "";
    }

    // 获取 IMEI，固定返回 unknown
    public String getIMEI() {
        return "unknown";
    }

    // 获取 MAC 地址
    public String getMacAddress() {
        String macAddress = "";
        try {
            android.net.wifi.WifiManager wifiManager = (android.net.wifi.WifiManager) 
                _gameAct.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any exception here, including a null manager or connection info, is caught below,
            // and the method returns "".
            android.net.wifi.WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
            ShowLog("getMacAddress: " + macAddress);
        } catch (Exception e) {
            ShowLog("getMacAddress error: " + e.getMessage());
        }
        return macAddress != null ? macAddress : "";
    }

    // 获取 IPv4 地址
    public String getIPAddress() {
        String ipAddress = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // IPv4 地址检测
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (isIPv4) {
                            ipAddress = sAddr;
                            ShowLog("getIPAddress: " + ipAddress);
                            return ipAddress != null ? ipAddress : "";
                        }
                    }
                }
            }
        } catch (SocketException e) {
            ShowLog("getIPAddress error: " + e.getMessage());
        }
        return "";
    }

    // 获取 IPv6 地址
    public String getIPv6Address() {
        String ipv6Address = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    // Only loopback is excluded, so the first IPv6 address found may be a
                    // link-local one.
                    if (!addr.isLoopbackAddress() && addr instanceof Inet6Address) {
                        ipv6Address = addr.getHostAddress();
                        ShowLog("getIPv6Address: " + ipv6Address);
                        return ipv6Address;
                    }
                }
            }
        } catch (SocketException e) {
            ShowLog("getIPv6Address error: " + e.getMessage());
        }
        return "";
    }

    // 获取 OAID
    public String getOaid() {
        // "unknown" stands in until the OAID callback has stored a value.
        return _oaid != null ? _oaid : "unknown";
    }

    // 一次性获取所有设备信息并以 JSON 发送给 Unity
    public void getDeviceInfo() {
        // Each getter already swaps null for "" or "unknown", so all six keys are present in the
        // JSON Unity receives.
        _gameAct.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", BrigeCode.CODE_DEVICE_INFO);
                    json.put("androidId", getAndroidId());
                    json.put("imei", getIMEI());
                    json.put("oaid", getOaid());
                    json.put("mac", getMacAddress());
                    json.put("ip", getIPAddress());
                    json.put("ipv6", getIPv6Address());

                    callUnity(json.toString());
                    ShowLog(json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    // If building the JSON fails, Unity still gets CODE_DEVICE_INFO, with the
                    // literal text "{}" as the message.
                    callUnity(BrigeCode.CODE_DEVICE_INFO, "{}");
                }
            }
        });
    }

    // 重启应用
    public void restartApp() {
        ShowLog("restartApp");
        Intent intent = _gameAct.getPackageManager().getLaunchIntentForPackage(_gameAct.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The launch intent is wrapped as a one-shot PendingIntent; FLAG_IMMUTABLE is the
            // mutability flag newer Android releases require.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    _gameAct, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) _gameAct.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // The alarm fires 100 ms from now on the wall clock and relaunches the app after
                // the process below has ended.
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
            }
        }
        // Finishes every activity in the task and then kills this process, so only the alarm can
        // restart the app; without a launch intent the app just exits.
        _gameAct.finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // 转发 onResume 给广告模块
    public void onResume() {
        // Resume is forwarded to the ad manager only once initial() has set the activity.
        if (_gameAct != null) {
            AdvManager.getInstance().onResume();
        }
    }

    // 打开 WebView
    public void openWebView(final String url) {
        _gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // WebViewActivity reads the "url" extra; a failure to start it is reported to
                    // Unity as CODE_WEBVIEW_FAIL with the exception message.
                    Intent intent = new Intent(_gameAct, WebViewActivity.class);
                    intent.putExtra("url", url);
                    _gameAct.startActivity(intent);
                    ShowLog("openWebView: " + url);
                } catch (Exception e) {
                    ShowLog("openWebView error: " + e.getMessage());
                    callUnity(BrigeCode.CODE_WEBVIEW_FAIL, e.getMessage());
                }
            }
        });
    }

    // 打开 WebView（带标题）
    public void openWebView(final String url, final String title) {
        _gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same as the one-argument version, plus a "title" extra for the web view.
                    Intent intent = new Intent(_gameAct, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    _gameAct.startActivity(intent);
                    ShowLog("openWebView: " + url + " title: " + title);
                } catch (Exception e) {
                    ShowLog("openWebView error: " + e.getMessage());
                    callUnity(BrigeCode.CODE_WEBVIEW_FAIL, e.getMessage());
                }
            }
        });
    }
}
