// Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves. It is
// a billing stand-in that takes no payment: a request it can send answers unpaid (retCode -1, as if
// the user left the cashier), and one it cannot send (QQ missing, parameters incomplete) is refused.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    boolean isMobileQQInstalled();

    /**
     * Returns false when the request cannot be sent; otherwise the listener gets the answer on the
     * main thread.
     */
    boolean execApi(PayApi api, IOpenApiListener listener);
}
