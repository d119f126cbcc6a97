/*
 * Public fields with no logic; each stays null until it is assigned.
 */
package com.qualelio.wechatsdk;

/**
 * 微信支付参数，由服务器下单并签名后给出，原样交给 wechatPay。
 */
public class WechatPayParams {
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
