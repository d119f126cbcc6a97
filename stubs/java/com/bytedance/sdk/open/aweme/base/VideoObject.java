// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves: videos to
// share, as paths or content Uri strings.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject implements IMediaObject {

    public ArrayList<String> mVideoPaths;

    @Override
    public String getMediaType() {
        return "video";
    }

    @Override
    public ArrayList<String> getMediaPaths() {
        return mVideoPaths;
    }
}
