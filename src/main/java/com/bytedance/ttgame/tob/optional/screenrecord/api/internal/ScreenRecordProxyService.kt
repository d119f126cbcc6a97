/*
 * Pluggable service, looked up through ServiceManager, that builds recorders on a given looper,
 * turns a RecordException into text, shows or hides the notification and handles start commands
 * forwarded by ScreenCaptureServiceV2.
 */
package com.bytedance.ttgame.tob.optional.screenrecord.api.internal

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.optional.screenrecord.api.RecordException

interface ScreenRecordProxyService : IService {
    fun createRecordHandler(looper: Looper): RecordHandler

    fun formatException(exception: RecordException): String

    fun showNotification(context: Context)

    fun hideNotification(context: Context)

    fun onStartCommand(
        service: ScreenCaptureServiceV2,
        intent: Intent,
        flags: Int,
        startId: Int,
    )
}
