/*
 * Runs the payment web page inside a dialog and turns the page's navigations into payment results.
 * `loadPage` installs a URL hook. Each URL whose scheme is "qualelio" plus the SDK app id is read
 * here, and the dialog is dismissed. Its authority picks the action: `close` cancels, `pay`
 * reports the final result, and `order` starts a native payment through one of the channel
 * managers. Every other URL goes to the inherited `handleOutlinks`. Results are reported through
 * the static `payResult` callback shared with `QualelioSDKPay`, so that callback must be set
 * before the dialog is used.
 */
package com.qualelio.pay;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.qualelio.taomeesdk.Error;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.util.LogUtil;
import com.qualelio.util.WebviewDialog;

import org.json.JSONObject;

import static com.qualelio.pay.QualelioSDKPay.payResult;

public class PayDialog extends WebviewDialog {
    /**
     * Read once when the dialog is built. With app id "123", the page must navigate to scheme
     * "qualelio123" for `_handleScheme` to treat the URL as a command.
     */
    private final String appId = QualelioSDK.getInstance().getAppId();
    /**
     * User id of the order, passed on to whichever channel manager `_processOrder` creates.
     */
    private final int userid;

    public PayDialog(Activity activity,int dialogSize,int userid) {
        super(activity,dialogSize);
        this.userid = userid;
    }

    /**
     * Reports the cancel before the inherited cancel runs. The `close` command also reaches this
     * method through `_catchJsUri`.
     */
    @Override
    public void cancel() {
        payResult.onCancel();
        super.cancel();
    }

    /**
     * Hides the back control, loads the page, then registers the hook. From then on every URL the
     * web view tries to open passes through `_handleScheme`.
     */
    public void loadPage(String url) {
        setBackHidden();
        super.loadWebPage(url);
        super.handleWebviewUrl(new WebviewUrlLoadingInterface() {
            @Override
            public boolean catchUri(WebView webView, String url) {
                return _handleScheme(url);

            }
        });
    }

    private boolean _handleScheme(String url) {
        LogUtil.d("QUALELIO-PAY", "handle request: " + url);
        Uri uri = Uri.parse(url);
        String prefix = "qualelio" + this.appId;
        String scheme = uri.getScheme();
        if (scheme != null && scheme.equals(prefix)) {
            this._catchJsUri(uri);
            this.dismiss();
        } else {
            return handleOutlinks(url, uri);
        }
        return true;
    }

    /**
     * A null or unrecognised authority does nothing, but the caller still dismisses the dialog, so
     * the user gets no callback in that case.
     */
    private void _catchJsUri(Uri uri) {
        String authority = uri.getAuthority();
        if (authority != null) {
            switch (authority) {
                case "close":
                    cancel();
                    break;
                case "pay":
                    _processPay(uri);
                    break;
                case "order":
                    _processOrder(uri);
                    break;
            }
        }
    }

    /**
     * The `/error` path reports a failed order creation. Otherwise the app-id check runs first,
     * then `type` selects the channel. An empty or unknown type ends without any callback.
     */
    private void _processOrder(Uri uri) {
        if (uri.getPath() != null && uri.getPath().equals("/error")) {
            final JSONObject errDescription = this.getErrDescription(uri);
            final String message = uri.getQueryParameter("message");
            payResult.onFail(new Error(Error.Code.CREATE_ORDER_ERROR, errDescription, message));
            return;
        }
        final String type = uri.getQueryParameter("type");
        final String transactionId = uri.getQueryParameter("qualelioTransactionId");
        final String gameOrderId = uri.getQueryParameter("gameOrderId");
        final String uuid = uri.getQueryParameter("uuid");
        final QualelioSDK instance = QualelioSDK.getInstance();
        // A mismatch stops the order before any channel manager is created. The failure message is
        // built from the type.
        if(!this.checkThirdAppId(type, uri.getQueryParameter("third_appid"))){
            payResult.onFail(new Error(Error.Code.APPID_REQUIRED, null, type + " appid配置不正确!"));
            return;
        }
        if(!TextUtils.isEmpty(type)) {
            switch (type) {
                case "alipay":

                    // Alipay gets the raw, still-encoded query text from the first "app_id"
                    // onward. For "type=alipay&gameOrderId=9&app_id=A&biz=B", that is
                    // "app_id=A&biz=B". If "app_id" is absent, `indexOf` returns -1 and
                    // `substring(-1)` throws. The catch below turns that into an interface error
                    // and skips the manager.
                    String alipayInfo = "";
                    try {
                        final String encodedQuery = uri.getEncodedQuery();
                        if (encodedQuery != null) {
                            alipayInfo = encodedQuery.substring(encodedQuery.indexOf("app_id"));
                        }
                    }catch (Exception e){
                        payResult.onFail(new Error(Error.Code.INTERFACE_ERROR, null, "解析错误"));
                        break;
                    }
                    AlipayMgr mgr = new AlipayMgr();
                    mgr.setUserid(this.userid);
                    mgr.processOrderRequest(gameActivity,"", alipayInfo,transactionId, gameOrderId, uuid);
                    break;
                // Unlike the Alipay branch, `data` comes through `getQueryParameter`, so it
                // arrives decoded. The WeChat app id comes from the SDK configuration.
                case "wechat"://微信支付
                    final String params = uri.getQueryParameter("data");
                    WechatPayMgr wechatPayMgr = new WechatPayMgr();
                    wechatPayMgr.setUserid(this.userid);
                    wechatPayMgr.processOrderRequest(gameActivity, instance.getWechatAppId(), params, transactionId, gameOrderId, uuid);
                    break;
                case "qpay": //QQ支付
                    final String qpayInfo = uri.getQueryParameter("data");
                    QpayMgr qpayMgr = new QpayMgr();
                    qpayMgr.setUserid(this.userid);
                    qpayMgr.processOrderRequest(gameActivity, instance.getQQAppId(), qpayInfo, transactionId, gameOrderId, uuid);
                    break;
                // Like Alipay, this channel gets an empty app id. Its payload is the decoded
                // `data` parameter.
                case "mbpay":
                    final String mbpayInfo = uri.getQueryParameter("data");
                    MbPayMgr mbpayMgr = new MbPayMgr();
                    mbpayMgr.setUserid(this.userid);
                    mbpayMgr.processOrderRequest(gameActivity, "", mbpayInfo, transactionId, gameOrderId, uuid);
                    break;
            }
        }
    }

    /**
     * Fails only when both ids are known and differ. For example, configured "wx1" and received
     * "wx2" gives false. A null configured id, or a null or empty received id, passes.
     */
    private boolean checkThirdAppId(String type,String thirdAppId){
        final String appid = QualelioSDK.getInstance().getThirdAppId(type);
        if(appid != null && thirdAppId != null && !thirdAppId.isEmpty()){
            return TextUtils.equals(appid,thirdAppId);
        }
        return true;
    }

    /**
     * The `/error` path reports a payment failure with the page's message and description.
     * Otherwise it logs statistics and reports success with both ids, which are null if the page
     * omitted them.
     */
    private void _processPay(Uri uri) {
        if(uri.getPath()!= null && uri.getPath().equals("/error")){
            final String message = uri.getQueryParameter("message");
            final JSONObject errDescription = this.getErrDescription(uri);
            payResult.onFail(new Error(Error.Code.PAY_FAILED, errDescription, message));
            return;
        }
        final String gameOrderId = uri.getQueryParameter("gameOrderId");
        final String transactionId = uri.getQueryParameter("qualelioTransactionId");
        LogUtil.sendPayAbsStatistics(transactionId);
        payResult.onSuccess(transactionId,gameOrderId);
    }
}
