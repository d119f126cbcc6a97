/*
 * Holds the local video path and duration of a finished recording, as handed from the startRecord
 * callback to saveRecord. The fields are public and mutable, and the getters simply read them.
 */
package com.bytedance.ttgame.tob.optional.screenrecord.api;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 录屏结果信息
 */
public class RecordResult {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 录制的视频时长
     */
    public long duration;

    /**
     * 本地保存的录制的视频路径
     */
    public String videoPath;

    /**
     * Arguments are ordered path then duration, the reverse of the field order.
     */
    public RecordResult(String videoPath, long duration) {
        this.videoPath = videoPath;
        this.duration = duration;
    }

    public final long getDuration() {
        return duration;
    }

    public final String getVideoPath() {
        return videoPath;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "c563b834f88f723f5499436bd654dc11");
        if (proxy != null) {
            return (String) proxy.result;
        }
        return "RecordResult{" +
                "duration=" + duration +
                ", videoPath='" + videoPath + '\'' +
                '}';
    }
}
