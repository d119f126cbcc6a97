/*
 * Nested icon of an anchor: size, a uri and candidate URLs, each nullable and mapped by Gson.
 */
package com.bytedance.ttgame.tob.optional.anchor.api.model

import com.google.gson.annotations.SerializedName

data class DyIcon(
    @SerializedName("height")
    val height: Int?,
    @SerializedName("width")
    val width: Int?,
    @SerializedName("uri")
    val uri: String?,
    @SerializedName("url_list")
    val urlList: List<String>?,
)
