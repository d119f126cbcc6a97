// Stand-in for ByteDance's TTNet retrofit (com.bytedance.retrofit2), which no registry serves: a
// request that answers through a Callback.
package com.bytedance.retrofit2;

public interface Call<T> {

    void enqueue(Callback<T> callback);
}
