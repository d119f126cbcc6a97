/*
 * Result of a share: a main error code, a sub code and a message, held in public mutable fields
 * that the constructor sets, plus named code constants. Local codes are 0 for success and negative
 * for failures. The five-digit constants are codes that Douyin returns, with 20000 as its success.
 */
package com.bytedance.ttgame.tob.optional.share.api;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TTShareResult {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Public and not final, so holders can overwrite it after construction; no method here checks
     * its range.
     */
    public int errorCode;

    public int subErrorCode;

    public String errorMsg;

    /**
     * Codes -100 to -103 form a block of their own, apart from the -1 to -6 range documented
     * below.
     */
    public final static int DY_SHARE_KEY_EMPTY = -100;
    public final static int DY_SHARE_FEATURE_NOT_AVAILABLE = -101;
    public final static int DY_SHARE_FEATURE_NOT_SUPPORT_FOR_CLOUD = -102;
    public final static int DY_SHARE_FEATURE_SHARE_TYPE_NOT_SUPPORT = -103;

    /**
     * 分享成功
     */
    public final static int DY_SHARE_SUCCESS = 0;

    /**
     * 其他原因的失败
     */
    public final static int DY_SHARE_ERROR_UNKNOWNS = -1;

    /**
     * 分享取消
     */
    public final static int DY_SHARE_CANCEL = -2;

    /**
     * 分享失败
     */
    public final static int DY_SHARE_ERROR_SEND_FAIL = -3;

    /**
     * 权限请求被拒绝
     */
    public final static int DY_SHARE_ERROR_NO_PERMISSION = -4;

    /**
     * 文件解析失败
     */
    public final static int DY_SHARE_ERROR_ANALYSIS_FILE_FAIL = -5;
    /**
     * 抖音未安装或版本过低
     */
    public final static int DY_SHARE_UNINSTALL = -6;

    /**
     * 抖音未安装或版本过低，返回抖音的errorCode
     */
    public final static int DY_SHARE_UNINSTALL_ERROR_CODE = 21001;

    /**
     * 抖音返回的分享错误码
     */
    public final static int DY_SHARE_ERROR_CODE_SUCCESS = 20000;
    /**
     * Most Douyin codes run upward from 20001, but 21002 and 22001 fall outside that run, so a
     * check such as code >= 20000 && code < 21000 would miss them.
     */
    public final static int DY_SHARE_ERROR_CODE_UNKNOWNS = 20001;
    public final static int DY_SHARE_ERROR_CODE_INVALID_PARAM = 20002;
    public final static int DY_SHARE_ERROR_AUTHORIZE_FAIL = 20003;
    public final static int DY_SHARE_ERROR_CODE_CANCEL = 20004;
    public final static int DY_SHARE_ERROR_CODE_ALBUM = 20005;
    public final static int DY_SHARE_ERROR_CODE_NETWORK = 20006;
    public final static int DY_SHARE_ERROR_CODE_VIDEOS_UNSUPPORTED = 20007;
    public final static int DY_SHARE_ERROR_CODE_PICTURE_UNSUPPORTED = 20008;
    public final static int DY_SHARE_ERROR_CODE_DISPLAY_UNSUPPORTED = 22001;
    public final static int DY_SHARE_ERROR_CODE_RESOURCE_ANALYSIS = 20010;
    public final static int DY_SHARE_ERROR_CODE_VIDEOS_SIZE = 20011;
    public final static int DY_SHARE_ERROR_CODE_VIDEOS_FORMAT = 20012;
    public final static int DY_SHARE_ERROR_CODE_CANCEL_PUBLISH = 20013;
    public final static int DY_SHARE_ERROR_CODE_SAVE_DRAFT = 20015;
    public final static int DY_SHARE_ERROR_CODE_VERSION_UNSUPPORTED = 21002;
    public final static int DY_SHARE_ERROR_CODE_INVALID_PARAMS = 20017;
    // 用户正在直播跳转小程序直播端错误码
    public final static int DY_SHARE_ERROR_CODE_LIVING = 20020;
    // 用户正在观看直播跳转小程序直播端错误码
    public final static int DY_SHARE_ERROR_CODE_WATCH_LIVING = 20019;
    // 用户游戏插件未下载完成时跳转小程序直播端错误码
    public final static int DY_SHARE_ERROR_CODE_PLUGIN_DOWNLOAD = 20021;

    /**
     * Stores the three values as given; errorMsg may be null, which toString prints as null.
     */
    public TTShareResult(int errorCode, int subErrorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Puts errorMsg in single quotes, for example TTShareResult{errorCode=-2, subErrorCode=0,
     * errorMsg='cancel'}; a non-null PatchProxy result replaces this text.
     */
    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "f49cd672b877a33e359bae3d5080382d");
        if (result != null) {
            return (String) result.result;
        }
        return "TTShareResult{" +
                "errorCode=" + errorCode +
                ", subErrorCode=" + subErrorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
