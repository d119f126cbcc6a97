/*
 * Process-wide entry point for the share popup, holding the result callback, the platform list to
 * show and the one open popup, all in static fields. The callback must be set before the popup
 * opens, because the share managers call shareResult with no null check.
 */
package com.qualelio.share;

import android.app.Activity;
import android.view.Gravity;

import java.util.ArrayList;

public class QualelioSDKShare {
	public static final String SHARE_TAG = "QUALELIO-SHARE";

	public static ShareResult shareResult;
	private static QualelioSDKShare instance = new QualelioSDKShare();
	public static QualelioSharePopupWindow pw;
	public static ArrayList shareTypes;

	private QualelioSDKShare() {
	}

	public static QualelioSDKShare getInstance() {
		return instance;
	}

	public void setShareCallback(ShareResult callback) {
		shareResult = callback;
	}

	/**
	 * 设置分享弹窗中出现的分享平台
	 * @param types 分享平台 weixin, wmoment, qq, qzone, weibo, xiaohongshu, douyin
	 */
	public void setShareTypes(ArrayList types) {
		shareTypes = types;
	}

	public void popupShareWindow(Activity activity, SharePack pack) {
		// An earlier popup is dismissed first, so only one is shown at a time.
		if (pw != null) {
			pw.dismiss();
		}
		pw = new QualelioSharePopupWindow(activity, pack);
		if (shareTypes != null){
			pw.setTypes(shareTypes);
		}
		pw.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	public void closeShareWindow() {
		if (pw != null) {
			pw.dismiss();
		}
	}
}
