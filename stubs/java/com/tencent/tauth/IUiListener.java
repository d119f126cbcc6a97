// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: the callback of a
// login or share request, called from Tencent.onActivityResultData.
package com.tencent.tauth;

public interface IUiListener {
    /**
     * response is a JSONObject: {"ret":0} for a share, plus "openid", "access_token" and
     * "expires_in" for a login.
     */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
