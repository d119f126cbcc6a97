/*
 * Contract for an OAID provider: whether it applies, and an asynchronous fetch.
 */
package com.weibo.ssosdk.oaid;

public interface IOAID {
    boolean supported();
    void doGet(IGetter getter);
}
