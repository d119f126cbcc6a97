// Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves. It is
// a billing stand-in that takes no payment: a request it can send answers unpaid (retCode -1, as if
// the user left the cashier), and one it cannot send (QQ missing, parameters incomplete) is refused.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public interface IOpenApiListener {
    void onOpenResponse(PayResponse response);
}
