// Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves. It is
// a billing stand-in that takes no payment: a request it can send answers unpaid (retCode -1, as if
// the user left the cashier), and one it cannot send (QQ missing, parameters incomplete) is refused.
package com.tencent.mobileqq.openpay.data.pay;

public class PayResponse {
    public static final int RET_OK = 0;
    public static final int RET_CANCEL = -1;

    public String serialNumber;
    /**
     * 0 paid, -1 cancelled (unpaid), any other value a failure.
     */
    public int retCode;
    public String retMsg;
}
