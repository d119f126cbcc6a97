// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: content Uris for
// files to share. The app declares androidx's FileProvider under the authority, so the Uri is
// made by it.
package com.sina.weibo.sdk.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return androidx.core.content.FileProvider.getUriForFile(context, authority, file);
    }
}
