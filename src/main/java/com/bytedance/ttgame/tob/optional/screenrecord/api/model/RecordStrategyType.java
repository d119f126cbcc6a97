/*
 * Deprecated enum naming the two recording strategies, free or automatic recording, with a static
 * Robust ChangeQuickRedirect field.
 */
package com.bytedance.ttgame.tob.optional.screenrecord.api.model;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 录屏策略. 已废弃
 */
@Deprecated
public enum RecordStrategyType {
    /**
     * 自由录制模式
     */
    FreeRecord,

    /**
     * 自动录屏
     */
    AutoRecord;

    public static ChangeQuickRedirect changeQuickRedirect;
}
