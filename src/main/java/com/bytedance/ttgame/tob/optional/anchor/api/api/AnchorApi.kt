/*
 * Declares one GET endpoint that fetches anchor info for an app cloud id plus extra data, and
 * builds its implementation from the host's shared retrofit service bound to a fixed host; callers
 * observe the response as LiveData.
 */
package com.bytedance.ttgame.tob.optional.anchor.api.api

import androidx.lifecycle.LiveData

import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Query
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.anchor.api.model.DyAnchor

interface AnchorApi {

    @GET("/webcast/openapi/gamecp/pad/video_anchor_info/")
    fun requestAnchorInfo(
        @Query("app_cloud_id") appCloudId: String,
        @Query("extra") extra: String,
    ): LiveData<ApiResponse<DyAnchor>>

    companion object {

        private const val DY_OPEN_HOST = "https://webcast-open.douyin.com"

        // Asks ServiceManager for the retrofit service and calls create on every invocation rather
        // than keeping an instance.
        fun api(): AnchorApi {
            return ServiceManager.getService(IRetrofitService::class.java)
                .getRetrofit(DY_OPEN_HOST)
                .create(AnchorApi::class.java)
        }

    }

}
