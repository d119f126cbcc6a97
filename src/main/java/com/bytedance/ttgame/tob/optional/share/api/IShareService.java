package com.bytedance.ttgame.tob.optional.share.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.base.api.service.Public;
import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;

/**
 * 分享
 */
@Public
public interface IShareService extends ILifecycleService {

    /**
     * Sentinel from isDouYinInstall meaning not installed; every other return value means
     * installed, so compare against this constant only.
     */
    int DOUYIN_UNINSTALL = -1;


    /**
     * 判断抖音是否安装
     * <p>
     * 返回值：
     * {@link IShareService#DOUYIN_UNINSTALL} 为未安装
     * 其他值范围为安装
     *
     * @param activity 当前的上下文
     */
    int isDouYinInstall(Activity activity);

    /**
     * 分享
     *
     * @param activity 当前的上下文
     * @param model      分享内容
     */
    int share(Activity activity, TTShareModel model);

}
