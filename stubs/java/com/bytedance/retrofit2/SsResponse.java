// Stand-in for ByteDance's TTNet retrofit (com.bytedance.retrofit2), which no registry serves: the
// HTTP status code of a response and its converted body.
package com.bytedance.retrofit2;

public class SsResponse<T> {
    private final int code;
    private final T body;

    public SsResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }
}
