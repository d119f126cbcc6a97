/*
 * Holds the anchor payload read by Gson from the anchor-info response; every field is nullable, so
 * absent JSON keys leave nulls for callers to check.
 */
package com.bytedance.ttgame.tob.optional.anchor.api.model

import com.google.gson.annotations.SerializedName

data class DyAnchor(
    @SerializedName("anchor_business_type")
    val anchorBusinessType: Int?,
    @SerializedName("anchor_title")
    val anchorTitle: String?,
    @SerializedName("point_icon")
    val anchorIcon: DyIcon?,
    @SerializedName("anchor_content")
    val anchorContent: String?,
    @SerializedName("anchor_id")
    val anchorId: String?,
)
