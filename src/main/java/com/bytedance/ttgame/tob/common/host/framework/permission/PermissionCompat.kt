/*
 * Requests runtime permissions through PermissionController, leaving WRITE_EXTERNAL_STORAGE out
 * when the target-30 compat path applies. A wrapping listener then rebuilds the grant results, so
 * the caller's listener gets one entry per permission it passed, in its original order.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission

import android.Manifest
import android.app.Activity
import android.os.Build

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.service.FWService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

object PermissionCompat {
    private const val TAG = "PermissionCompat"

    @JvmStatic
    fun checkPermissionCompatTarget30(
        activity: Activity,
        permissions: Array<String>,
        listener: IPermissionReqListener
    ) {
        // All three checks must pass: device on API 30+, app targetSdkVersion 30+, and
        // target30Compat true. A missing FWService gives null, which is not true, so the plain
        // request below runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            && activity.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.R
            && ServiceManager.getService(FWService::class.java)?.let { it.permissionSettings.target30Compat } == true
        ) { // Target 30 兼容开启
            ALogger.i(TAG, "Target30Compat: true")
            // Keeps the remaining permissions in their original order, so indexOf lines up with
            // the grant results returned for them.
            val otherPermissions = mutableListOf<String>()
            for (item in permissions) {
                if (item != Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                    otherPermissions.add(item)
                }
            }
            PermissionController.checkPermission(
                activity,
                otherPermissions.toTypedArray(),
                object : IPermissionReqListener {
                    override fun onPermissionRequest(
                        result: Boolean,
                        requestedPermissions: Array<out String>,
                        grantResults: IntArray
                    ) {
                        // Map results back onto the original permissions; filtered-out ones count as granted
                        val compatGrantResults = IntArray(permissions.size)
                        // Example: [CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO] is requested as
                        // [CAMERA, RECORD_AUDIO], and results [g0, g1] map back to [g0, 0, g1].
                        permissions.forEachIndexed { index, item ->
                            val otherIndex = otherPermissions.indexOf(item)
                            compatGrantResults[index] =
                                if (otherIndex == -1) 0 else grantResults[otherIndex]
                        }
                        // The result flag passes through unchanged, and the caller gets its own
                        // permissions array rather than requestedPermissions.
                        listener.onPermissionRequest(result, permissions, compatGrantResults)
                    }
                })
            // Without this return the unfiltered request below would also run.
            return
        }
        ALogger.i(TAG, "Target30Compat: false")
        PermissionController.checkPermission(activity, permissions, listener)
    }
}
