/*
 * Enumerates the two recording sources, the system screen capture or the game engine, plus a
 * static Robust ChangeQuickRedirect field.
 */
package com.bytedance.ttgame.tob.optional.screenrecord.api.model;

import com.meituan.robust.ChangeQuickRedirect;

public enum RecordCaptureType{
    /**
     * 录屏方式为 安卓自带的录屏方式
     */
    AndroidScreenCapture,
    /**
     * 录屏方式为 游戏引擎的录屏方式
     */
    GameEngineCapture;

    public static ChangeQuickRedirect changeQuickRedirect;
}
