// Stand-in for ByteDance's TTNet retrofit (com.bytedance.retrofit2), which no registry serves:
// turns a Call into the type a service method returns.
package com.bytedance.retrofit2;

import java.lang.reflect.Type;

public interface CallAdapter<R, T> {

    Type responseType();

    T adapt(Call<R> call);
}
