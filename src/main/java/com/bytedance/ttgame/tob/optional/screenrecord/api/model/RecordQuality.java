/*
 * Lists the three recording quality levels from lowest to highest, so ordinal order (LOW 0, MEDIUM
 * 1, HIGH 2) matches quality order.
 */
package com.bytedance.ttgame.tob.optional.screenrecord.api.model;

import com.meituan.robust.ChangeQuickRedirect;

public enum RecordQuality {
    /**
     * 录屏质量，低
     */
    LOW,
    /**
     * 录屏质量，中
     */
    MEDIUM,
    /**
     * 录屏质量，高
     */
    HIGH;

    public static ChangeQuickRedirect changeQuickRedirect;
}
