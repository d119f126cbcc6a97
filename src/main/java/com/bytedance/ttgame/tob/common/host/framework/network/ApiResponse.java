package com.bytedance.ttgame.tob.common.host.framework.network;

/**
 * The outcome of a request: the body on success, the cause on error.
 */
public class ApiResponse<T> {
    public final T body;
    public final Throwable error;

    private ApiResponse(T body, Throwable error) {
        this.body = body;
        this.error = error;
    }

    public static <T> ApiResponse<T> success(T body) {
        return new ApiResponse<>(body, null);
    }

    public static <T> ApiResponse<T> error(Throwable error) {
        return new ApiResponse<>(null, error);
    }
}
