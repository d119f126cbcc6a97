/*
 * Channel-name strings that TTShareItemType maps to and from its enum values.
 */
package com.bytedance.ttgame.tob.optional.share.api;

public interface ShareConstant {
    String DY_KEY = "douyin_key";
    String DY = "douyin";
    String DY_IM = "douyin_im";
    String DY_CAPTURE = "douyin_capture";
}
