/*
 * Supplies OkHttpClient instances for download streams as a no-argument function, so callers
 * invoke the object to get a client.
 */
package com.bytedance.ttgame.tob.common.host.framework.download.http

import java.util.concurrent.TimeUnit

import osdk.okhttp3.OkHttpClient
import osdk.okhttp3.Protocol

internal object DownloaderStreamOkClient : () -> OkHttpClient {

    /**
     * Builds a new client on every call, limited to HTTP/1.1 with 30-second timeouts.
     */
    override fun invoke(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(30_000, TimeUnit.MILLISECONDS)
            .readTimeout(30_000, TimeUnit.MILLISECONDS)
            .writeTimeout(30_000, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)
            .followRedirects(true)
            .protocols(listOf(Protocol.HTTP_1_1))
            .build()
    }
}
