/*
 * Loads the system class com.android.id.impl.IdProviderImpl by reflection and calls its UDID,
 * OAID, VAID and AAID getters. Each getter saves its result under XIAOMI through AppUtils and
 * returns it. Every lookup failure is swallowed, so on devices without the class each getter
 * returns and saves an empty string.
 */
package com.weibo.ssosdk.oaid.helpers;

import android.content.Context;

import com.weibo.ssosdk.AppUtils;

import java.lang.reflect.Method;

public class XiaomiDeviceIDHelper {
    private Context mContext;

    private Class idProvider;
    private Object idImpl;
    private Method udidMethod;
    private Method oaidMethod;
    private Method vaidMethod;
    private Method aaidMethod;



    /**
     * Resolves all reflective handles once here, so each getter only has to invoke.
     */
    public XiaomiDeviceIDHelper(Context context) {
        this.mContext = context;
        try {
            idProvider = Class.forName("com.android.id.impl.IdProviderImpl");
            idImpl = idProvider.newInstance();
        } catch (Exception ignored) {
        }
        // If the class failed to load, idProvider is null and getMethod throws, leaving this and
        // the later method fields null.
        try {
            udidMethod = idProvider.getMethod("getDefaultUDID", Context.class);
        } catch (Exception ignored) {
        }

        try {
            oaidMethod = idProvider.getMethod("getOAID", Context.class);
        } catch (Exception ignored) {
        }
        try {
            vaidMethod = idProvider.getMethod("getVAID", Context.class);
        } catch (Exception ignored) {
        }
        try {
            aaidMethod = idProvider.getMethod("getAAID", Context.class);
        } catch (Exception ignored) {
        }
    }

    private String invokeMethod(Context context, Method method) {
        // Returns an empty string, never null, when the instance or method is missing, the call
        // throws, or the result is null.
        if (idImpl != null && method != null) {
            try {
                String result = (String) method.invoke(idImpl, context);
                if (result == null) {
                    return "";
                }
                return result;
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    public String getUDID() {
        try {
            String udid = invokeMethod(mContext, this.udidMethod);
            // The empty string is passed to saveOaid too, so a failed lookup still writes a value.
            AppUtils.saveOaid(mContext,"XIAOMI","udid",udid);
            return udid;
        } catch (Exception e) {
            return "";
        }
    }

    public  String getOAID() {
        try {
            String oaid = invokeMethod(mContext, this.oaidMethod);
            AppUtils.saveOaid(mContext,"XIAOMI","oaid",oaid);
            return oaid;
        } catch (Exception e) {
            return "";
        }
    }

    public  String getAAID() {
        try {
            String aaid = invokeMethod(mContext, this.aaidMethod);
            AppUtils.saveOaid(mContext,"XIAOMI","aaid",aaid);
            return aaid;
        } catch (Exception e) {
            return "";
        }
    }

    public String getVAID() {
        try {
            String vaid = invokeMethod(mContext, this.vaidMethod);
            AppUtils.saveOaid(mContext,"XIAOMI","vaid",vaid);
            return vaid;
        } catch (Exception e) {
            return "";
        }
    }
}
