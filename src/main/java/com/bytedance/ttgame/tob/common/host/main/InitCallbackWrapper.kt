/*
 * Fans out SDK init results to every callback in a shared static set, then empties the set so a
 * registered callback is notified once per registration. wrapCallback registers the caller's
 * callback and returns a new wrapper that holds the start time, or returns an existing wrapper
 * unchanged. On success or failure the wrapper also records the init cost with GBSDKMonitor. It
 * then sends a game_initialize log and a cg_parse_channel log, and each log is followed by an app
 * log flush on the disk IO executor.
 */
package com.bytedance.ttgame.tob.common.host.main

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.monitor.GBSDKMonitor
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import jaldalix.common.host.InitStatusManager

import java.util.concurrent.CopyOnWriteArraySet

import org.json.JSONObject

/**
 * start is subtracted from System.currentTimeMillis() to get the reported cost, so it must come
 * from the same millisecond clock.
 */
class InitCallbackWrapper(val start: Long) : InitCallback {

  companion object {
    private const val TAG = "InitCallbackWrapper"

    /**
     * Shared by every wrapper instance. Notification loops iterate a snapshot of the set, and
     * adding the same callback twice keeps a single entry.
     */
    @JvmField
    val globalCallbackSet = CopyOnWriteArraySet<InitCallback?>()

    fun clearCallbacks() {
      globalCallbackSet.clear()
    }

    /**
     * A null callback still yields a new wrapper but registers nothing.
     */
    fun wrapCallback(callback: InitCallback?, start: Long): InitCallback? {
      return if (callback is InitCallbackWrapper) {
        callback
      } else {
        callback?.let {
          globalCallbackSet.add(it)
        }
        InitCallbackWrapper(start)
      }
    }
  }

  /**
   * Notifies and clears the callbacks like onSuccess, but records no monitor event and sends no
   * logs.
   */
  fun onSuccessLight() {
    for (item in globalCallbackSet) {
      ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccessLight inner=> $item")
      item?.onSuccess()
    }
    ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccessLight callbackSet.size=${globalCallbackSet.size}")
    clearCallbacks()
  }

  override fun onSuccess() {
    for (item in globalCallbackSet) {
      ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccess inner=> $item")
      item?.onSuccess()
    }
    ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccess callbackSet.size=${globalCallbackSet.size}")
    clearCallbacks()
    // Records the time from start to now, tagged with result_type 1 for success.
    GBSDKMonitor.monitorInitEvent(
            "osdk_monitor_init_cost",
            mapOf("result_type" to "1"),
            System.currentTimeMillis() - start,
            "step_init_result"
    )

    // 游戏初始化日志上报
    sendInitEvent(true, 0, "", (System.currentTimeMillis() - start).toInt())
    sendCloudGameParseChannel()
  }

  override fun onFailed(errorCode: Int, errorMessage: String?) {
    // The status becomes INIT_FAIL before any registered callback is notified.
    InitStatusManager.statusHolder.setStatus(InitStatusManager.InitStatus.INIT_FAIL)
    for (item in globalCallbackSet) {
      ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onFailed inner=> $item")
      item?.onFailed(errorCode, errorMessage)
    }
    ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onFailed callbackSet.size=${globalCallbackSet.size} $errorCode $errorMessage")
    clearCallbacks()
    GBSDKMonitor.monitorInitEvent(
            "osdk_monitor_init_cost",
            mapOf("result_type" to "0", "error_code" to errorCode, "error_message" to errorMessage.toString()),
            System.currentTimeMillis() - start,
            "step_init_result"
    )

    // 游戏初始化日志上报
    sendInitEvent(false, errorCode, errorMessage ?: "", (System.currentTimeMillis() - start).toInt())
    sendCloudGameParseChannel()
  }

  /**
   * Any exception thrown while building or sending the log is swallowed here. The flush task runs
   * later on another thread, so its exceptions are not caught by this block.
   */
  private fun sendInitEvent(isSuccess: Boolean, errorCode: Int, errorMsg: String, cost: Int) {
    try {
      val logParams = JSONObject()
      logParams.put("result", if (isSuccess) "success" else "fail")
      logParams.put("fail_status", errorCode)
      logParams.put("fail_msg", errorMsg)
      logParams.put("cost_time", cost)
      CommonCoreData.getInstance().sendLog("game_initialize", logParams)

      // Posted to the disk IO executor, so this method returns without waiting for the flush.
      AppExecutors.getInstance().diskIO().execute {
        ServiceManager.getService(IAppLogService::class.java).flush()
      }
    } catch (ignore: Throwable) {
    }
  }

  private fun sendCloudGameParseChannel() {
    try {
      val runningCloud = ServiceManager.getService(ICoreDataService::class.java).isRunningCloud();
      val channel = ServiceManager.getService(ICoreDataService::class.java).getPackageChannel()
      val isTest = ServiceManager.getService(ICoreDataService::class.java).isCloudTest()
      // Example: running in cloud with channel "official" gives code 1, and not running in cloud
      // with channel "cloud_game" gives code 2. Any other combination keeps code 0 and "success".
      var code = 0
      var msg = "success"
      if (runningCloud && channel != "cloud_game") {
        code = 1
        msg = "is running cloud but channel is $channel"
      } else if (!runningCloud && channel == "cloud_game") {
        code = 2
        msg = "is not running cloud but channel is $channel"
      }
      val logParams = JSONObject()
      logParams.put("result", if (code == 0) "success" else "fail")
      logParams.put("fail_status", code)
      logParams.put("fail_msg", msg)
      logParams.put("is_running_cloud", if (runningCloud) 1 else 0)
      logParams.put("channel", channel)
      logParams.put("is_cloud_test", if (isTest) 1 else 0)
      ServiceManager.getService(ICoreDataService::class.java).sendLog("cg_parse_channel", logParams)
      AppExecutors.getInstance().diskIO().execute {
        ServiceManager.getService(IAppLogService::class.java).flush()
      }
    } catch (e: Throwable) {

    }
  }
}
