/*
 * Turns a TTNet Retrofit Call into a LiveData that carries an ApiResponse. The call is enqueued
 * the first time the LiveData gets an active observer. Its outcome is then posted as one success
 * or error value: a 2xx status with a non-null body is a success, and any other status, a null
 * body or a transport failure is an error. Both adapt and adaptInternal check PatchProxy first and
 * return a patched result when one is present.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * TTLiveDataCallAdapter.
 * Support for TTNet
 */

public class TTLiveDataCallAdapter implements CallAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Type reported back to Retrofit through responseType(), fixed at construction and used to
     * convert the response body.
     */
    private final Type responseType;


    @Override
    public Object adapt(Call call) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false,
                "14693860224c0ddf9b31132a5a119737");
        if (result != null) {
            return result.result;
        }
        // The untyped CallAdapter entry point only forwards to the generic version.
        return adaptInternal(call);
    }

    public TTLiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    public <R> LiveData<ApiResponse<?>> adaptInternal(final Call<R> call) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false,
                "14693860224c0ddf9b31132a5a119737");
        if (result != null) {
            return (LiveData<ApiResponse<?>>) result.result;
        }
        return new LiveData<ApiResponse<?>>() {
            // Per-LiveData flag, so each adapted call has its own start guard; an atomic
            // compareAndSet admits exactly one caller to enqueue.
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                // Enqueue the call only once, on the first active observer
                if (started.compareAndSet(false, true)) {
                    call.enqueue(new Callback<R>() {
                        @Override
                        public void onResponse(Call<R> call,
                                               final SsResponse<R> response) {
                            int code = response.code();
                            // Only 200–299 counts as success; for example 204 goes on to the body
                            // check, while 304 or 500 posts an error whose message is "errorCode =
                            // 304" or "errorCode = 500".
                            if (code < 200 || code >= 300) {
                                // postValue may be called from any thread and hands the value to
                                // observers on the main thread.
                                postValue(ApiResponse
                                        .error(new IllegalArgumentException(
                                                "errorCode = "
                                                        + code)));
                            } else {
                                R body = response.body();
                                // A 2xx reply without a body is still treated as an error, with
                                // the message "body is null".
                                if (body != null) {
                                    postValue(ApiResponse
                                            .success(body));
                                } else {
                                    postValue(ApiResponse
                                            .error(new IllegalArgumentException(
                                                    "body is "
                                                            + body)));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<R> call, Throwable throwable) {
                            // Network or conversion failures reach observers as an error
                            // ApiResponse wrapping the original throwable.
                            postValue(ApiResponse.error(throwable));
                        }
                    });
                }
            }
        };
    }
}
