package com.bytedance.ttgame.tob.common.host.api;

/**
 * A Unity call through GBUnityBridge that failed, with the bridge's code: 990 unexpected, 991 class
 * not found, 992 no matching method, 993 no service, 994 security, 995 invocation failed, 996 null
 * params.
 */
public class UnityCallException extends RuntimeException {
    private final int code;

    public UnityCallException(int code, String message) {
        this(code, message, null);
    }

    public UnityCallException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
