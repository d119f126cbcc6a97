/*
 * Event type codes that the ad channels switch on in submitExtraData.
 */
package com.qualelio.brige.adv;

public class AdvCode {
    public static final int CODE_REG = 0;
    public static final int CODE_LOGIN = 1;
    public static final int CODE_PAY = 2;
}
