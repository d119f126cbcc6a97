/*
 * Android service that hosts recording work on its own background thread, forwards start commands
 * to the registered proxy service, and relays one result to a client callback. A client binds,
 * receives a ScreenRecorderBinder and calls register to store its callback. onResult delivers to
 * that callback and then clears it.
 */
package com.bytedance.ttgame.tob.optional.screenrecord.api.internal

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.HandlerThread
import android.os.IBinder
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.screenrecord.api.RecordException

/**
 * 录屏前台服务
 * 销毁：stopForeground(true)
 */
class ScreenCaptureServiceV2 : Service() {

    private var callback: HandlerRecordResult? = null
    var handler: RecordHandler? = null
    /**
     * Created and started in onCreate; quitSafely in onDestroy lets already queued messages run
     * before the looper ends.
     */
    var threadHandler: HandlerThread? = null

    override fun onCreate() {
        ALogger.i(TAG, "onCreate: $this")
        threadHandler = HandlerThread("Record.System.V2")
        threadHandler?.start()
        super.onCreate()
    }

    override fun onBind(intent: Intent): IBinder {
        ALogger.i(TAG, "onBind: $this, intent: $intent")
        return ScreenRecorderBinder(ref = this)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        ALogger.i(TAG, "onUnbind: $this, intent: $intent")
        return super.onUnbind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ALogger.i(TAG, "onStartCommand: $this, intent: $intent")
        // If no proxy service is registered, the command is dropped. A null intent is replaced by
        // an empty one so the proxy always gets a non-null value.
        ServiceManager.getService(ScreenRecordProxyService::class.java)
            ?.onStartCommand(
                this@ScreenCaptureServiceV2, intent ?: Intent(), flags, startId
            )
        // The system will not recreate this service on its own after killing it.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        ALogger.i(TAG, "onDestroy: $this")
        stopForeground(true)
        threadHandler?.quitSafely()
        threadHandler = null
    }

    fun onResult(
        result: String?,
        throwable: RecordException?
    ) {
        ALogger.i(TAG, "onResult: $result, $throwable")
        callback?.onResult(this@ScreenCaptureServiceV2, result, throwable)
        // Cleared, so a second result finds no callback and is only logged.
        callback = null
    }

    interface HandlerRecordResult {
        fun onResult(
            service: ScreenCaptureServiceV2,
            result: String?,
            throwable: RecordException?
        )
    }

    class ScreenRecorderBinder(private val ref: ScreenCaptureServiceV2) : Binder() {

        fun register(
            callback: HandlerRecordResult
        ) {
            ref.callback = callback
        }

    }

    companion object {
        private const val TAG = "Record.ScreenCaptureServiceV2"
    }

}
