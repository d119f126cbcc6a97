/*
 * Receives one login's outcome: token, uid and type, an Error, or a cancellation.
 */
package com.qualelio.login;

import com.qualelio.taomeesdk.Error;

/**
 * 登录回调接口
 */
public interface LoginResult {
    void onSuccess(String token, String uid, String type);

    void onFail(Error error);

    void onCancel();
}
