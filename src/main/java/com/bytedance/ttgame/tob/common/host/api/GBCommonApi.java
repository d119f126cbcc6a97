package com.bytedance.ttgame.tob.common.host.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import org.json.JSONObject;

/**
 * The SDK's common service, as far as the Unity bridge uses it.
 */
public interface GBCommonApi extends IService {
    /**
     * Sends one event log with its parameters.
     */
    void sendLog(String eventName, JSONObject params);
}
