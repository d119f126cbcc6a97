/*
 * Tests TTLiveDataCallAdapter, which turns a Call into LiveData of ApiResponse. The observe helper
 * adapts a lambda Call, observes it forever and drains the main looper. The test then checks
 * whether each answer was posted as a body or as an error.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A call's 2xx body posted as success, any other answer as an error. */
@RunWith(RobolectricTestRunner.class)
public class TTLiveDataCallAdapterTest {

    /** Observes the adapted call's LiveData until the main thread has run, and returns what it got. */
    @SuppressWarnings("unchecked")
    private static List<ApiResponse<?>> observe(Call<String> call) {
        // The Call is a lambda that receives the callback, so each case decides synchronously
        // which answer the adapter gets.
        LiveData<ApiResponse<?>> live = (LiveData<ApiResponse<?>>) new TTLiveDataCallAdapter(String.class).adapt(call);
        List<ApiResponse<?>> got = new ArrayList<>();
        live.observeForever(got::add);
        // Results reach observers through the main looper, so without idle the list would still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    @Test
    public void postsTheBodyOfA2xxAndAnErrorOtherwise() {
        int[] sent = new int[1];
        List<ApiResponse<?>> ok = observe(callback -> {
            // Counts enqueues to check that adapting and observing sends the call exactly once.
            sent[0]++;
            callback.onResponse(null, new SsResponse<>(200, "{\"anchor\":1}"));
        });
        assertEquals(1, sent[0]);
        assertEquals("{\"anchor\":1}", ok.get(0).body);
        assertNull(ok.get(0).error);

        // A 500 is outside 2xx, so the error message carries the code; a 204 is 2xx but has a null
        // body, so it fails as a null body; a failure's exception is passed through as the same
        // object.
        assertEquals("errorCode = 500",
                observe(callback -> callback.onResponse(null, new SsResponse<>(500, "x"))).get(0).error.getMessage());
        assertEquals("body is null",
                observe(callback -> callback.onResponse(null, new SsResponse<>(204, null))).get(0).error.getMessage());
        IOException down = new IOException("no route");
        assertSame(down, observe(callback -> callback.onFailure(null, down)).get(0).error);
    }
}
