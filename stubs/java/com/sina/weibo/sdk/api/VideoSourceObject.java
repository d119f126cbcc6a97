// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: the video of a share,
// as a content Uri the Weibo app is allowed to read.
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject {

    public Uri videoPath;
}
