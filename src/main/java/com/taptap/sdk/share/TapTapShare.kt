/*
 * Sends the builder's text and image URIs to the TapTap app through an ACTION_SEND_MULTIPLE
 * intent. share first checks SDK initialization and records a start event with a fresh session id.
 * verifyEnv then picks a status code, and on any nonzero code a fallback URL is opened instead and
 * that code is returned.
 */
package com.taptap.sdk.share

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.taptap.sdk.initializer.api.check.TapSdkChecker
import com.taptap.sdk.kit.internal.extensions.generateSessionId
import com.taptap.sdk.share.internal.ShareTracker
import com.taptap.sdk.share.utils.TapShareServiceManager
import com.taptap.sdk.share.utils.TapTapShareUtil

/**
 * • Share text and images to TapTap; opens a fallback URL when TapTap cannot share.
 * • 跳转到 TapTap 的分享页面，分享的内容包括：文字和图片
 */
class TapTapShare(private val builder: TapTapShareBuilder?) {

  fun share(activity: Activity): Int {
    if (!TapSdkChecker.checkInitialize()) {
      // This is the same -2 that verifyEnv returns when TapTap lacks share support.
      return -2
    }
    val sessionId = generateSessionId()
    ShareTracker.trackStart("share", sessionId, HashMap())

    val code = verifyEnv(activity)
    if (code != 0) {
      try {
        activity.startActivity(
          Intent(
            Intent.ACTION_VIEW, if (builder!!.failUrl != null) {
              Uri.parse(builder.failUrl)
            } else {
              Uri.parse(TapShareServiceManager.getUrl())
            }
          )
        )
      } catch (e: Exception) {
        e.printStackTrace()
      }

      return code
    }
    val intent = Intent().apply {
      action = Intent.ACTION_SEND_MULTIPLE
      setPackage("com.taptap")
      // With a null builder, the intent carries no text and no image streams.
      builder?.apply {
        putExtra(Intent.EXTRA_TEXT, tapParamsString)
        // Read access is granted before startActivity, so TapTap can open the content URIs when it
        // receives them.
        checkUri(activity, imageUris)
        putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
      }

    }.setType("image/*")
    activity.startActivity(intent)
    return code
  }

  private fun checkUri(activity: Activity, imageUris: ArrayList<Uri>?) {
    imageUris?.forEach {
      activity.grantUriPermission(
        "com.taptap", it,
        Intent.FLAG_GRANT_READ_URI_PERMISSION
      )
    }
  }


  // -1: TapTap not installed, -2: TapTap does not support sharing, 0: ready
  private fun verifyEnv(activity: Activity): Int {
    if (!TapTapShareUtil.checkTapTapInstall(activity)) {
      return -1
    }
    if (!TapTapShareUtil.checkTapTapSupportShare(activity)) {
      return -2
    }
    return 0
  }

}
