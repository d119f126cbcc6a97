// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves: one
// note to share, its text with images or a video.
package com.xingin.xhssharesdk.model.sharedata;

public class XhsNote {

    private String content;
    private XhsImageInfo imageInfo;
    private XhsVideoInfo videoInfo;

    public XhsNote setContent(String content) {
        this.content = content;
        return this;
    }

    public XhsNote setImageInfo(XhsImageInfo imageInfo) {
        this.imageInfo = imageInfo;
        return this;
    }

    public XhsNote setVideoInfo(XhsVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        return this;
    }

    public String getContent() {
        return content;
    }

    public XhsImageInfo getImageInfo() {
        return imageInfo;
    }

    public XhsVideoInfo getVideoInfo() {
        return videoInfo;
    }
}
