package com.qualelio.pay;

import com.qualelio.taomeesdk.Error;

/**
 * 支付回调接口
 */
public interface PayResult {
    /**
     * The callers pass the Qualelio transaction id first, then the game's order id.
     */
    void onSuccess(String transactionId, String gameOrderId);

    void onFail(Error error);

    void onCancel();
}
