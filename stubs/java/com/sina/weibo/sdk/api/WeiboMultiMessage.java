// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: one share, each part
// optional.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public VideoSourceObject videoSourceObject;
    public WebpageObject mediaObject;
}
