// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves: images and
// videos shared together, as paths or content Uri strings.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class MixObject implements IMediaObject {

    public ArrayList<String> mMediaPaths;

    @Override
    public String getMediaType() {
        return "mix";
    }

    @Override
    public ArrayList<String> getMediaPaths() {
        return mMediaPaths;
    }
}
