package com.bytedance.ttgame.tob.optional.screenrecord.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.base.api.service.Public;
import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;
import com.bytedance.ttgame.tob.optional.screenrecord.api.model.RecordStrategyType;
import com.bytedance.ttgame.tob.optional.screenrecord.api.model.Video;

import java.util.List;

/**
 * 近期回顾录屏功能 Service 接口
 */
@Public
public interface IScreenRecordService extends ILifecycleService {

    //region 录屏

    /**
     * 设备是否支持录屏
     *
     * @return true 为支持录屏
     */
    boolean isSupportRecord();

    /**
     * 设置录制参数
     *
     * @param param    RecordParam
     * @param callback RecordCallback resultType Boolean
     */
    void setRecordParams(RecordParam param, RecordCallback<Boolean> callback);

    /**
     * @param recordStrategyType 录屏策略类型
     * @param callback           resultType Boolean
     */
    @Deprecated
    void setRecordStrategyType(RecordStrategyType recordStrategyType, RecordCallback<Boolean> callback);

    /**
     * @return 录屏策略类型
     */
    @Deprecated
    RecordStrategyType getRecordStrategyType();

    /**
     * 开始屏幕录制
     *
     * @param callback RecordCallback resultType RecordResult
     */
    void startRecord(final RecordCallback<RecordResult> callback);

    /**
     * 开始屏幕录制
     *
     * @param callback RecordCallback resultType RecordResult
     */
    void startRecord(Activity activity, RecordCallback<RecordResult> callback);

    /**
     * 结束屏幕录制
     *
     * @param callback RecordCallback resultType Boolean
     */
    void stopRecord(RecordCallback<Boolean> callback);

    /**
     * 是否正在录屏
     *
     * @return true 为正在录屏
     */
    boolean isRecording();

    /**
     * 获取当前已录制的时长
     */
    long getRecordDuration();

    /**
     * 保存录屏视频文件
     *
     * @param recordResult RecordResult
     * @param callback     RecordCallback resultType Video
     */
    void saveRecord(RecordResult recordResult, RecordCallback<Video> callback);

    /**
     * 删除保存过的录屏视频文件
     *
     * @param video    要删除的视频
     * @param callback RecordCallback resultType Boolean
     */
    void deleteVideo(Video video, RecordCallback<Boolean> callback);

    /**
     * 获取历史录屏视频列表
     *
     * @param callback RecordCallback resultType List<Video>
     */
    void getRecordVideos(RecordCallback<List<Video>> callback);

    //endregion

    //region 录屏悬浮 bubble

    /**
     * @return true - bubble is shown
     */
    boolean isBubbleShown();

    /**
     * 显示录屏悬浮 bubble
     *
     * @param callback RecordCallback resultType Boolean
     */
    @Deprecated
    void showRecordBubble(RecordCallback<Boolean> callback);

    /**
     * 显示录屏悬浮 bubble
     *
     * @param callback RecordCallback resultType RecordResult
     */
    @Deprecated
    void showRecordBubbleV2(RecordCallback<RecordResult> callback);

    /**
     * 隐藏录屏悬浮 bubble
     *
     * @param callback RecordCallback resultType Boolean
     */
    @Deprecated
    void hideRecordBubble(RecordCallback<Boolean> callback);

    //endregion
}
