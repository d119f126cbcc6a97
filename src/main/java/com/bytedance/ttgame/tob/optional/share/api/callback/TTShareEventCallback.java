/*
 * Single-method callback that receives a TTShareResult for a share event.
 */
package com.bytedance.ttgame.tob.optional.share.api.callback;

import com.bytedance.ttgame.tob.optional.share.api.TTShareResult;

public interface TTShareEventCallback {
    
    void onShareResultEvent(TTShareResult result);
}
