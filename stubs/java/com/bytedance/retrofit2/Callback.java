// Stand-in for ByteDance's TTNet retrofit (com.bytedance.retrofit2), which no registry serves: the
// answer to an enqueued Call, a response or a failure.
package com.bytedance.retrofit2;

public interface Callback<T> {

    void onResponse(Call<T> call, SsResponse<T> response);

    void onFailure(Call<T> call, Throwable throwable);
}
