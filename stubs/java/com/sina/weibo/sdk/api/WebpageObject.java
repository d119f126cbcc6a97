// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: a web page card in a
// share.
package com.sina.weibo.sdk.api;

public class WebpageObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public byte[] thumbData;
}
