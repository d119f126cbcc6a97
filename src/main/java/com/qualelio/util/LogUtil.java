/*
 * Provides debug logging behind a static flag and sends statistics to the login host as GET
 * requests whose query strings are built from SDK state. Custom events, client info and ad
 * statistics each build their own URL. The two ad senders first check the SDK's enableAdGather
 * flag and share basicAdsStatisticsUrl for the device and user fields.
 */
package com.qualelio.util;

import android.os.Build;
import android.util.Log;

import com.qualelio.module.TMSDKVersionHandler;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.taomeesdk.Token;

public class LogUtil {

	/**
	 * Off by default, so both d overloads drop every message until something sets it to true.
	 */
	public static Boolean  DEBUG_MODE = false;

    public static void d(String msg) {
        d(MODULE_NAME, msg);
    }

	public static void d(String tag, String msg) {
	    if (DEBUG_MODE) {
			Log.d(tag, msg);
		}
	}

	protected static final String MODULE_NAME = "QUALELIO-SDK";

    public static void addCustomLog(String _uid,String _stid,String _sstid,String _item) {
	    UrlRequestUtil urlRequestUtilForLog = new UrlRequestUtil();
        // For example, stid "login", sstid "ok", item "1" and uid "42" give loginHost +
        // "?r=statistics/custom&appid=" + the app id + "&stid=login&sstid=ok&item=1&uid=42".
        String customStatisticsUrl = QualelioSDK.loginHost + "?r=statistics/custom";
        customStatisticsUrl += "&appid=" + QualelioSDK.getInstance().getAppId();

        customStatisticsUrl += "&stid="+_stid+"&sstid=" +_sstid;
        customStatisticsUrl += "&item=" + _item + "&uid="+_uid;

		urlRequestUtilForLog.getRequest(customStatisticsUrl);
	}

	public static void saveClientInfo() {
		UrlRequestUtil urlRequestUtilForLog = new UrlRequestUtil();
		String clientInfoUrl = QualelioSDK.loginHost + "?r=statistics/saveClientInfo";
		clientInfoUrl += "&appid=" + QualelioSDK.getInstance().getAppId();
		clientInfoUrl += "&duid=" + UuidUtil.getRandomUuid();
		clientInfoUrl += "&uid=" + QualelioSDK.getInstance().getUserToken().userId;
		clientInfoUrl += "&token=" + QualelioSDK.getInstance().getUserToken().token;
		clientInfoUrl += "&version=" + TMSDKVersionHandler.getCurrentSDKVersionCode();
		// device_info carries the JSON array string from MobileInfoUtil.info.
		clientInfoUrl += "&device_info="+ MobileInfoUtil.info();
		urlRequestUtilForLog.getRequest(clientInfoUrl);

	}

	public static void sendPayAbsStatistics(String _transactionId) {
        // Both ad senders return without sending anything when ad gathering is turned off.
        if(!QualelioSDK.getInstance().enableAdGather) return;

        UrlRequestUtil urlRequestUtilForLog = new UrlRequestUtil();

        String absStatisticsUrl = basicAdsStatisticsUrl("pay");
        // The pay variant is the basic "pay" URL with the transaction id appended.
        absStatisticsUrl+="&transactionId="+_transactionId;

        d("absStatisticsUrl: "+absStatisticsUrl);

		urlRequestUtilForLog.getRequest(absStatisticsUrl);
	}

    public static void sendBasicAbsStatistics(String _portName) {
        if(!QualelioSDK.getInstance().enableAdGather) return;

        UrlRequestUtil urlRequestUtilForLog = new UrlRequestUtil();

        String absStatisticsUrl = basicAdsStatisticsUrl(_portName);

        d("absStatisticsUrl: "+absStatisticsUrl);

        urlRequestUtilForLog.getRequest(absStatisticsUrl);
    }

    protected static String basicAdsStatisticsUrl(String _portName) {
        Token userToken = QualelioSDK.getInstance().getUserToken();
        String absStatisticsUrl = QualelioSDK.loginHost + "?r=statistics/abs";
        absStatisticsUrl += "&appid=" + QualelioSDK.getInstance().getAppId();
        absStatisticsUrl += "&duid=" + UuidUtil.getRandomUuid();
        // With no token or no user id the uid key is left out entirely rather than sent empty.
        if (userToken != null && userToken.userId!=null) {
            absStatisticsUrl += "&uid=" + QualelioSDK.getInstance().getUserToken().userId;
        }

        // osType is always 2 in URLs built here.
        absStatisticsUrl+="&osType=2";

        absStatisticsUrl+="&portName="+_portName;

        absStatisticsUrl+="&oaid="+QualelioSDK.getInstance().getOAID();
        absStatisticsUrl+="&androidId="+QualelioSDK.getInstance().getAndroidId();
        absStatisticsUrl+="&mac="+QualelioSDK.getInstance().getMacAddress();
        absStatisticsUrl+="&ipv4="+QualelioSDK.getInstance().getIPAddress();
        absStatisticsUrl+="&ipv6="+QualelioSDK.getInstance().getIPv6Address();
        absStatisticsUrl+="&deviceType="+ Build.BRAND;

        return absStatisticsUrl;
    }

}
