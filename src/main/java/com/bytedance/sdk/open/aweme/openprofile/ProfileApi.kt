/*
 * Builds HTTP requests for a profile-card service: following a user, changing how a card is shown,
 * reading profile info, reading a video list and setting a cover item. Each function takes a
 * RequestModel and turns its open ids, tokens and card type into a URL, headers and, where needed,
 * a JSON body on an OpenHostRequest.Builder. The host flag picks between the self and other
 * endpoints. It also decides whether the host access token or a client credential goes in the
 * access-token header. Ticket type and client key are read from the SDK context on each call.
 */
package com.bytedance.sdk.open.aweme.openprofile

import com.bytedance.sdk.open.aweme.commonbase.net.mime.JsonRequestBody
import com.bytedance.sdk.open.aweme.core.OpenSdkTicketService
import com.bytedance.sdk.open.aweme.core.OpenServiceManager
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * Keeps no mutable state. Each function builds a new request from its arguments and the SDK
 * context, so calls may come in any order.
 */
object ProfileApi {

    /**
     * 以下PATH开头为分版本区域
     */
    private const val profileInfoSelfPath = "/api/douyin/v1/user/get_profile_info/v2/self/"
    /**
     * Each self and other pair differs only in its last path segment. profileInfoRequest and
     * videoListRequest choose between them with model.isHost.
     */
    private const val profileInfoOtherPath = "/api/douyin/v1/user/get_profile_info/v2/other/"
    private const val profileVideoListSelfPath = "/api/douyin/v1/user/get_profile_video_list/v2/self/"
    private const val profileVideoListOtherPath = "/api/douyin/v1/user/get_profile_video_list/v2/other/"
    private const val updateShowTypePath = "/api/douyin/v1/user/update_profile_show_type/v2/"
    /**
     * 以上PATH开头为分版本区域
     */

    private const val createFollowPath = "/api/douyin/v1/user/create_profile_follow"


    /**
     * 关注
     */
    fun createFollowRequest(model: RequestModel): OpenHostRequest {
        // Puts the host open id in the query and the target open id in the JSON body. Unlike the
        // other builders, it sets no ticket type, open id or client key on the builder.
        val url = "https://open-client.douyin.com$createFollowPath?open_id=${model.hostOpenId}"

        val bodyJson = JSONObject()
        bodyJson.put("target_open_id", model.showCardOpenId)
        val headers = HashMap<String, String>()
        headers["access-token"] = model.hostAccessToken
        headers["bd-ticket-guard-target"] = model.hostAccessToken

        return OpenHostRequest.Builder(url)
                .setHeaders(headers)
                .post(JsonRequestBody(bodyJson))
                .build()
    }

    @Throws(JSONException::class)
    fun updateShowTypeRequest(model: RequestModel, showType: String): OpenHostRequest {
        // Both ids are appended as they are. For hostOpenId "h1" and showCardOpenId "t2", the
        // query is ?open_id=h1&target_open_id=t2.
        val urlBuilder = StringBuilder("https://open-client.douyin.com$updateShowTypePath?open_id=")
                .append(model.hostOpenId).append("&target_open_id=").append(model.showCardOpenId)
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json; charset=utf-8"
        headers["access-token"] = model.hostAccessToken ?: ""
        // The guard header is only added when the host is viewing its own card. The access token
        // goes in the headers alone, never in the URL.
        if (model.isHost) {
            headers["bd-ticket-guard-target"] = model.hostAccessToken
        }
        // Ticket type is 2 only when access tickets are enabled in the SDK context, otherwise 0.
        val ticketType = if (DouYinSdkContext.inst().isUseAccessTicket) 2 else 0
        val bodyJson = JSONObject()
        // putOpt skips a key whose value is null, so a null card type value or show type gives a
        // body without that field.
        bodyJson.putOpt("card_type", model.cardType.value)
        bodyJson.putOpt("show_type", showType)
        return OpenHostRequest.Builder(urlBuilder.toString())
                .setHeaders(headers)
                .post(JsonRequestBody(bodyJson))
                .setOpenId(model.hostOpenId)
                .setUseTicketType(ticketType)
                .setClientKey(DouYinSdkContext.inst().clientKey ?: "")
                .build()
    }

    /**
     * Writes into the caller's headers map, replacing any Content-Type or access-token already
     * there, so the caller sees the added entries afterwards. The result is a GET request whose
     * query also carries the card type.
     */
    fun profileInfoRequest(model: RequestModel, headers: HashMap<String, String>): OpenHostRequest {
        val urlBuilder = StringBuilder("https://open-client.douyin.com")
        urlBuilder.append(if (model.isHost) profileInfoSelfPath else profileInfoOtherPath)
        urlBuilder.append("?open_id=").append(model.hostOpenId).append("&target_open_id=").append(model.showCardOpenId)
                .append("&card_type=").append(model.cardType.value)
        headers["Content-Type"] = "application/json; charset=utf-8"
        val ticketType: Int
        // There are three cases. The host sends its own token plus the guard header. When client
        // tickets are enabled, a visitor sends a client ticket from OpenSdkTicketService with
        // ticket type 4. Otherwise the visitor sends the model's client token with type 0.
        if (model.isHost) {
            headers["access-token"] = model.hostAccessToken
            headers["bd-ticket-guard-target"] = model.hostAccessToken
            ticketType = if (DouYinSdkContext.inst().isUseAccessTicket) 2 else 0
        } else if (DouYinSdkContext.inst().isUseClientTicket) {
            val service = OpenServiceManager.getInst().getService(OpenSdkTicketService::class.java)
            // If the ticket service isn't registered or returns null, the access-token header
            // falls back to an empty string.
            headers["access-token"] = service?.getClientTicket(DouYinSdkContext.inst().clientKey) ?: ""
            ticketType = 4
        } else {
            headers["access-token"] = model.clientToken
            ticketType = 0
        }
        return OpenHostRequest.Builder(urlBuilder.toString())
                .get()
                .setHeaders(headers)
                .setUseTicketType(ticketType)
                .setOpenId(model.hostOpenId)
                .setClientKey(DouYinSdkContext.inst().clientKey)
                .build()
    }

    /**
     * Chooses credentials and ticket type the same way as profileInfoRequest, but sends a POST
     * whose body holds the requested ids. An empty list sends "aweme_ids": [].
     */
    @Throws(JSONException::class)
    fun videoListRequest(model: RequestModel, videoIds: List<String>, headers: HashMap<String, String>): OpenHostRequest {
        val bodyJson = JSONObject()
        val urlBuilder = StringBuilder("https://open-client.douyin.com")
        urlBuilder.append(if (model.isHost) profileVideoListSelfPath else profileVideoListOtherPath)
        urlBuilder.append("?open_id=").append(model.hostOpenId).append("&target_open_id=").append(model.showCardOpenId)
                .append("&card_type=").append(model.cardType.value)
        headers["Content-Type"] = "application/json; charset=utf-8"
        headers["access-token"] = if (model.isHost) model.hostAccessToken else model.clientToken
        val ticketType: Int
        if (model.isHost) {
            headers["bd-ticket-guard-target"] = model.hostAccessToken
            headers["access-token"] = model.hostAccessToken
            ticketType = if (DouYinSdkContext.inst().isUseAccessTicket) 2 else 0
        } else if (DouYinSdkContext.inst().isUseClientTicket) {
            val service = OpenServiceManager.getInst().getService(OpenSdkTicketService::class.java)
            headers["access-token"] = service?.getClientTicket(DouYinSdkContext.inst().clientKey) ?: ""
            ticketType = 4
        } else {
            headers["access-token"] = model.clientToken
            ticketType = 0
        }
        // Ids keep their list order and duplicates are kept.
        val idArray = JSONArray()
        for (videoId in videoIds) {
            idArray.put(videoId)
        }
        bodyJson.put("aweme_ids", idArray)
        return OpenHostRequest.Builder(urlBuilder.toString())
                .setHeaders(headers)
                .post(JsonRequestBody(bodyJson))
                .setUseTicketType(ticketType)
                .setOpenId(model.hostOpenId)
                .setClientKey(DouYinSdkContext.inst().clientKey ?: "")
                .build()
    }

    @Throws(JSONException::class)
    fun updateCoverItemRequest(model: RequestModel, videoId: String): OpenHostRequest.Builder {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json; charset=utf-8"
        val bodyJson = JSONObject()
        bodyJson.putOpt("item_id", videoId)
        headers["access-token"] = model.hostAccessToken
        headers["bd-ticket-guard-target"] = model.hostAccessToken
        val ticketType = if (DouYinSdkContext.inst().isUseAccessTicket) 2 else 0
        return OpenHostRequest.Builder("https://open-client.douyin.com/api/douyin/v1/user/update_cover_item/")
                .setHeaders(headers)
                .post(JsonRequestBody(bodyJson))
                .setOpenId(model.hostOpenId)
                .setUseTicketType(ticketType)
                .setClientKey(DouYinSdkContext.inst().clientKey ?: "")
    }

}
