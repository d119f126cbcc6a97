/*
 * Error carrying an integer code beside its message and optional cause; the companion defines the
 * negative codes.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.callback

class AwemeAuthException(
    val code: Int,
    message: String?,
    cause: Throwable? = null
) : Throwable(message, cause) {

    companion object {
        const val DELEGATE_NULL = -10001
        const val TOKEN_OR_UID_NULL = -10002
        const val TOKEN_INVALID = -10003
        const val SERVER_ERROR = -10004

        const val UNKNOWN = -9999
    }

    override fun toString(): String {
        // Puts the code first; a null cause prints as the text null.
        return "[$code] $message, ${cause?.toString()}"
    }
}
