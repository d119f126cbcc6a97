// Stand-in for the QQ open SDK's QZone keys (com.tencent.connect.share), which no registry serves:
// the Bundle keys of Tencent.publishToQzone.
package com.tencent.connect.share;

public class QzonePublish {
    public static final String PUBLISH_TO_QZONE_KEY_TYPE = "req_type";
    /**
     * An ArrayList of local image paths.
     */
    public static final String PUBLISH_TO_QZONE_IMAGE_URL = "imageUrl";
    public static final int PUBLISH_TO_QZONE_TYPE_PUBLISHMOOD = 3;
}
