/*
 * QpayMgr fills these fields from the server JSON, and QpaySdk copies each one into a PayApi.
 */
package com.qualelio.qpay;

/**
 * QQ钱包支付参数，由服务器下单并签名后给出，原样交给 qpay。
 */
public class QpayParams {
    public String serialNumber;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;
}
