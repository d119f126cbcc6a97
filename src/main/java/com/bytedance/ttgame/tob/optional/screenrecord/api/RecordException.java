/*
 * Represents a screen-record failure as a numeric code plus a subCode, and folds both into the
 * message text as "[code,subCode] message". The static ints are the known codes. They skip 5 and
 * 7, keep 1 to 14 for recording-state and feature errors, start platform and permission errors at
 * 1000, and reserve 9998 and 9999 for system and unknown errors. Readable text comes from
 * ScreenRecordProxyService rather than from this class.
 */
package com.bytedance.ttgame.tob.optional.screenrecord.api;

import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.screenrecord.api.internal.ScreenRecordProxyService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RecordException extends Exception {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Zero marks success, and zero is also the subCode that the two-argument constructor supplies.
     */
    public static int success = 0;

    /**
     * 当前状态正在录屏中
     */
    public static int currentStateRecording = 1;

    /**
     * 设备不支持录屏
     */
    public static int deviceNotSupport = 2;

    /**
     * 功能不支持
     */
    public static int featureNotSupport = 3;

    /**
     * 磁盘空间不足
     */
    public static int diskSpaceNotEnough = 4;

    /**
     * 录屏匹配级别高的回顾策略失败
     */
    public static int recordStrategyNotMatch = 6;

    /**
     * 当前存在自由弹窗
     */
    public static int currentFreeWindowShown = 8;


    /**
     * 当前已经是未录屏状态
     */
    public static int currentStateNotRecording = 9;

    /**
     * 尝试获取截图失败
     */
    public static int captureFail = 10;

    /**
     * 用户退出游戏界面
     */
    public static int userExitGamePage = 11;

    /**
     * 视频文件保存失败
     */
    public static int fileSaveError = 12;

    /**
     * 设置的录屏时长太短
     */
    public static int recordDurationTooShort = 13;

    /**
     * 设置的录屏时长超过最大值
     */
    public static int recordDurationTooLong = 14;

    /**
     * 活动已被销毁
     */
    public static int activityIsNull = 1000;


    /**
     * 用户拒绝 Android Media Projection 授权
     */
    public static int userRejectMediaProjection = 1001;

    /**
     * 用户拒绝 Android Record Audio 授权
     */
    public static int userRejectRecordAudio = 1002;

    /**
     * 获取 Android 回顾录屏 Video cover 失败
     */
    public static int obtainVideoCoverFail = 1003;

    /**
     * 视频编码错误
     */
    public static int mediaEncodeError = 1004;

    /**
     * 系统错误
     */
    public static int otherSystemError = 9998;

    /**
     * 其他错误，不明原因
     */
    public static int otherError = 9999;

    private final int code;
    private final int subCode;

    public RecordException(int code, String message) {
        // Delegates with subCode 0, so new RecordException(4, "x") carries the message "[4,0] x".
        this(code, 0, message);
    }

    public RecordException(int code, int subCode, String message) {
        // The caller's message is always prefixed, so getMessage never returns the bare text. For
        // example, (12, 3, "io") gives "[12,3] io".
        super("[" + code + "," + subCode + "] " + message);
        this.code = code;
        this.subCode = subCode;
    }

    public int getCode() {
        return code;
    }

    public int getSubCode() {
        return subCode;
    }

    public String formatMessage() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "26b31ce1c51d8ccef194cbdea136a317");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // Formatting is delegated to whatever ScreenRecordProxyService the ServiceManager returns,
        // looked up on every call rather than cached.
        return ServiceManager.getService(ScreenRecordProxyService.class)
                .formatException(this);
    }
}
