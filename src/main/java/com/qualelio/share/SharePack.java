/*
 * Holds one share's content: a type fixed at construction plus text, links and a thumbnail in
 * several forms, all read through getters; only thumbUrl has a setter, so it is the one field that
 * can change after construction.
 */
package com.qualelio.share;

import android.graphics.Bitmap;

/**
 * 分享内容。type: 1 链接, 2 图片, 3 视频。
 */
public class SharePack {
    /**
     * QQShareMgr goes on only when this is 2 (an image) and reports any other value as
     * INVALID_PARAMS_ERROR.
     */
    private final int type;
    private String text;
    private String title;
    private String description;
    private String primaryUrl;
    private String videoUrl;
    /**
     * A local file path, read by decodeFile and FileProvider alike.
     */
    private String thumbUrl;
    private String thumbB64data;
    private Bitmap thumb;
    private byte[] thumbByteArray;

    public SharePack(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbB64data() {
        return thumbB64data;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public byte[] getThumbByteArray() {
        return thumbByteArray;
    }
}
