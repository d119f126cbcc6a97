// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves: images to
// share, as paths or content Uri strings.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageObject implements IMediaObject {

    public ArrayList<String> mImagePaths;

    @Override
    public String getMediaType() {
        return "image";
    }

    @Override
    public ArrayList<String> getMediaPaths() {
        return mImagePaths;
    }
}
