/*
 * Contract for a recorder that is given a capture session and output settings, then started with a
 * string-result callback and stopped.
 */
package com.bytedance.ttgame.tob.optional.screenrecord.api.internal

import android.media.projection.MediaProjection
import com.bytedance.ttgame.tob.optional.screenrecord.api.RecordCallback

interface RecordHandler {
    fun setMediaProject(projection: MediaProjection)

    fun setConfig(
        width: Int,
        height: Int,
        dpi: Int,
        output: String,
    )

    fun startRecorder(listener: RecordCallback<String>)

    fun stopRecord()
}
