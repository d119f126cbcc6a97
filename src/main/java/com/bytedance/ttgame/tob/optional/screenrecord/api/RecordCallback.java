/*
 * Delivers a screen-record operation's result value together with a RecordException.
 */
package com.bytedance.ttgame.tob.optional.screenrecord.api;

/**
 * 录屏相关 Service 方法的回调
 */
public interface RecordCallback<T> {
    void onResult(T value, RecordException e);
}
