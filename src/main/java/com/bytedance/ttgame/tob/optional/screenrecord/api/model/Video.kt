/*
 * Holds one recorded video's metadata, with Gson mapping each field to a snake_case JSON key, and
 * bases equality, hashing and the string form on all five fields. Each override first calls
 * PatchProxy with the shared changeQuickRedirect, and a non-null proxy's result is returned
 * instead of the built-in logic.
 */
package com.bytedance.ttgame.tob.optional.screenrecord.api.model

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

data class Video(
    @SerializedName("record_time")
    val recordTime: Long,
    @SerializedName("video_duration")
    val videoDuration: Long,
    @SerializedName("video_path")
    val videoPath: String,
    @SerializedName("video_name")
    val videoName: String,
    @SerializedName("video_size")
    val videoSize: Long
) {
    /**
     * changeQuickRedirect is one static slot shared by every Video; it starts null and is passed
     * to PatchProxy on each call.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * 以recordTime、videoDuration、videoPath、videoName、videoSize判断相等
     */
    override fun equals(other: Any?): Boolean {
        // A non-null proxy's result is cast to Boolean and returned, so no field check runs; a
        // result of any other type throws ClassCastException.
        var proxy = PatchProxy.proxy(
            arrayOf(other),
            this,
            changeQuickRedirect,
            false,
            "32227e70e2306cc2b1f12a465c8c2be0"
        )
        if (proxy != null) {
            return proxy.result as Boolean
        }
        if (this === other) return true
        if (other !is Video) return false

        // The fields are compared in declaration order, and the first mismatch returns false.
        if (recordTime != other.recordTime) return false
        if (videoDuration != other.videoDuration) return false
        if (videoPath != other.videoPath) return false
        if (videoName != other.videoName) return false
        if (videoSize != other.videoSize) return false

        return true
    }

    /**
     * 以recordTime、videoDuration、videoPath、videoName、videoSize做Hash
     */
    override fun hashCode(): Int {
        var proxy = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            "1cbfe244e843f0454343eb3cfaf5335e"
        )
        if (proxy != null) {
            return proxy.result as Int
        }
        // The fields are combined by multiplying by 31 and adding the next hash, with Int overflow
        // wrapping silently. For example, with recordTime 1 and videoDuration 2, the first two
        // steps give 1, then 31*1+2 = 33.
        var result = recordTime.hashCode()
        result = 31 * result + videoDuration.hashCode()
        result = 31 * result + videoPath.hashCode()
        result = 31 * result + videoName.hashCode()
        result = 31 * result + videoSize.hashCode()
        return result
    }

    /**
     * 打印recordTime、videoDuration、videoPath、videoName、videoSize
     */
    override fun toString(): String {
        var proxy = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            "47a7dc2d9a5c8dee0a7150669682c57a"
        )
        if (proxy != null) {
            return proxy.result as String
        }
        return "Video(recordTime=$recordTime, videoDuration=$videoDuration, videoPath=$videoPath, videoName=$videoName, videoSize=$videoSize)"
    }


}
