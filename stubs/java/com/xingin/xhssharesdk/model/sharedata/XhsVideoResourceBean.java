// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves: the
// video of a note, a web URL or a local file path.
package com.xingin.xhssharesdk.model.sharedata;

public class XhsVideoResourceBean {

    private final String url;

    private XhsVideoResourceBean(String url) {
        this.url = url;
    }

    public static XhsVideoResourceBean fromUrl(String url) {
        return new XhsVideoResourceBean(url);
    }

    public String getUrl() {
        return url;
    }
}
