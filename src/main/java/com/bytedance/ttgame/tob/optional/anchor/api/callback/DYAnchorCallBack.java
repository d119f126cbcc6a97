package com.bytedance.ttgame.tob.optional.anchor.api.callback;

import com.bytedance.ttgame.tob.optional.anchor.api.model.DyAnchor;

public interface DYAnchorCallBack {

    /**
     * Only CODE_OK (0) means success; every failure code is negative.
     */
    int CODE_OK = 0;
    int CODE_ERROR_EXTRA_DATE = -1;
    int CODE_ERROR_IN_CLOUD_GAME = -2; //在云游戏场景下，请求无效

    /**
     *
     * @param code 为 CODE_OK 时成功，为负数时失败
     * @param dyAnchor
     */
    void onResult(int code , DyAnchor dyAnchor , Throwable e);

}
