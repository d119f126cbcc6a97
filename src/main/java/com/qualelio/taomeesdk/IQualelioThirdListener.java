/*
 * Holds nothing but the type string its constructor sets.
 */
package com.qualelio.taomeesdk;

/**
 * 第三方应用结果的监听，type 标明结果的来源，例如 "wbshare"。
 */
public class IQualelioThirdListener {
    public String type;

    public IQualelioThirdListener(String type) {
        this.type = type;
    }
}
