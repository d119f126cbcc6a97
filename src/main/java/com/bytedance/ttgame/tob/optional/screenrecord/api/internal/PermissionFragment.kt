/*
 * Asks the system for screen-capture consent through an activity round trip and reports the
 * outcome to a stored callback. requestMediaProjection must run first to store the callback and
 * launch the intent. onActivityResult then answers that callback with either the data or an error,
 * never both.
 */
package com.bytedance.ttgame.tob.optional.screenrecord.api.internal

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import com.bytedance.ttgame.tob.optional.screenrecord.api.RecordCallback
import com.bytedance.ttgame.tob.optional.screenrecord.api.RecordException

class PermissionFragment : Fragment() {
    /**
     * Set on each request and never cleared, so a later matching result goes to the most recent
     * callback.
     */
    private var mediaProjectionCallback: RecordCallback<MediaProjectData>? = null

    fun requestMediaProjection(
        intent: Intent,
        callback: RecordCallback<MediaProjectData>,
    ) {
        mediaProjectionCallback = callback
        startActivityForResult(intent, codeMediaProjection)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are ignored.
        if (codeMediaProjection == requestCode) {
            // A resultCode other than RESULT_OK, including a cancel, is reported as a user
            // rejection.
            mediaProjectionCallback?.onResult(
                if (resultCode == Activity.RESULT_OK) MediaProjectData(
                    requestCode = requestCode,
                    resultCode = resultCode,
                    intent = data
                ) else null,
                if (resultCode == Activity.RESULT_OK) null else RecordException(
                    RecordException.userRejectMediaProjection,
                    "can't use MediaProjection"
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val codeMediaProjection = 1001
    }
}
