package com.bytedance.ttgame.tob.optional.anchor.api;

import com.bytedance.ttgame.tob.common.host.base.api.service.Public;
import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;
import com.bytedance.ttgame.tob.optional.anchor.api.callback.DYAnchorCallBack;

import org.json.JSONObject;

/**
 * 主播服务
 */
@Public
public interface IAnchorService extends ILifecycleService {

    /**
     * 获取主播信息
     * @param callBack 回调接口
     */
    void getAnchorInfo(String extraUrl, JSONObject extraData , DYAnchorCallBack callBack);

}
