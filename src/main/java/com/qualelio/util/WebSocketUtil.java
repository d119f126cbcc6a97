package com.qualelio.util;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * OkHttp WebSocket 监听，把事件转给 WebSocketCallback。
 * 回调在 OkHttp 的线程上执行。
 */
public class WebSocketUtil extends WebSocketListener {
    private WebSocketCallback webSocketCallback;

    public interface WebSocketCallback {
        void onOpen(WebSocket webSocket, Response response);

        void onMessage(WebSocket webSocket, String text);

        void onClosed(int code, String reason);

        void onFailure(Response response);
    }

    public void setWebSocketCallback(WebSocketCallback callback) {
        this.webSocketCallback = callback;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        if (webSocketCallback != null) {
            webSocketCallback.onOpen(webSocket, response);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (webSocketCallback != null) {
            webSocketCallback.onMessage(webSocket, text);
        }
    }

    /**
     * The server asked to close: answer with a normal close so that onClosed follows.
     */
    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (webSocketCallback != null) {
            webSocketCallback.onClosed(code, reason);
        }
    }

    /**
     * The response is null when the failure came before any HTTP reply (e.g. no connection).
     */
    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        LogUtil.d("======WebSocket failure: " + t.getMessage() + "======");
        if (webSocketCallback != null) {
            webSocketCallback.onFailure(response);
        }
    }
}
