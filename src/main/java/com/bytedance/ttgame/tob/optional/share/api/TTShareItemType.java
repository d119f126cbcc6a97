/*
 * Share channels, with a two-way mapping between each channel and its ShareConstant string. Both
 * static lookups first ask the Robust PatchProxy and return its result when that is non-null.
 * Otherwise getShareItemType turns a channel string into an enum value and getChannel does the
 * reverse. Either lookup returns null for empty, null or unmatched input.
 */
package com.bytedance.ttgame.tob.optional.share.api;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 分享渠道
 */
public enum TTShareItemType {

    /**
     * 抖音分享
     */
    DY,

    /**
     * 发送给抖音好友
     */
    DY_IM,

    /**
     * 抖音录屏分享渠道，已废弃
     */
    @Deprecated
    DY_CAPTURE;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Example: "douyin_im" gives DY_IM, but "Douyin" matches no case because a switch on a String
     * is case-sensitive, so the result is null.
     */
    public static TTShareItemType getShareItemType(String channel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{channel}, null, changeQuickRedirect, true,
                "f4d846db58287f268e49c37903aab120");
        if (result != null) {
            return (TTShareItemType) result.result;
        }
        // The String switch below would throw NullPointerException on null, so this guard returns
        // null for null and also for empty input.
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        switch (channel) {
            case ShareConstant.DY:
                return DY;
            case ShareConstant.DY_IM:
                return DY_IM;
            case ShareConstant.DY_CAPTURE:
                return DY_CAPTURE;
            default:
                return null;
        }
    }

    public static String getChannel(TTShareItemType itemType){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{itemType}, null, changeQuickRedirect, true,
                "b628da5ba23b1193b555992d155fffc0");
        if (result != null) {
            return (String) result.result;
        }
        // Same guard for the enum switch, which would also throw on a null value.
        if (itemType == null ){
            return null;
        }
        switch (itemType){
            case DY:
                return ShareConstant.DY;
            case DY_IM:
                return ShareConstant.DY_IM;
            case DY_CAPTURE:
                return ShareConstant.DY_CAPTURE;
            default:
                return null;
        }
    }
}
