package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/**
 * Starts activities inside the SDK's plugins.
 */
public interface IPluginService extends IService {
    /**
     * Starts the intent in the plugin whose package is pluginPkgName.
     */
    void startActivity(Context context, Intent intent, String pluginPkgName);
}
