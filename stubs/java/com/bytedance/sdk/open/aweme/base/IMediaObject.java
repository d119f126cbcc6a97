// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves: the media of
// a share, as the kind and the paths sent to the Douyin app.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public interface IMediaObject {

    /** "image", "video" or "mix". */
    String getMediaType();

    ArrayList<String> getMediaPaths();
}
