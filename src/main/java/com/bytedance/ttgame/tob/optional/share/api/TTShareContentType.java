/*
 * Kinds of content a share can carry, chosen through setShareContentType: text, image, text with
 * image, video, mixed image and video, file, mini app, audio, or ALL when the type is
 * undetermined; H5 is deprecated.
 */
package com.bytedance.ttgame.tob.optional.share.api;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 分享内容类型
 */
public enum TTShareContentType {
    /**
     * 分享 h5（废弃）
     */
    @Deprecated
    H5,

    /**
     * 分享文本类型
     */
    TEXT,

    /**
     * 分享图片类型
     */
    IMAGE,

    /**
     * 分享文本和图片类型
     */
    TEXT_IMAGE,

    /**
     * 分享视频(仅视频)
     */
    VIDEO,

    /**
     * 分享图文混合类型
     */
    IMAGE_VIDEO,

    /**
     * 分享文件类型
     */
    FILE,

    /**
     * 分享小程序
     */
    MINI_APP,

    AUDIO,

    /**
     * 不确定类型
     */
    ALL;

    public static ChangeQuickRedirect changeQuickRedirect;
}
