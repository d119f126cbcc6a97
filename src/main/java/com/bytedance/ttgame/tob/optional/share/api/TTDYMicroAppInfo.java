package com.bytedance.ttgame.tob.optional.share.api;

/**
 * The Douyin micro app a share may carry; TTShareModel only holds it.
 */
public class TTDYMicroAppInfo {
}
