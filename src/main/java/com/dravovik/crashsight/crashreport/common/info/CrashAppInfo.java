/*
 * Holds the app id, version and package for the whole process in one lazily created instance. Each
 * setter ignores null or empty input, so a value can only be replaced by another non-empty one,
 * and each getter returns "" until its setter has been called.
 */
package com.dravovik.crashsight.crashreport.common.info;

public final class CrashAppInfo {

    private String appId = "";
    private String appVersion = "";
    private String appPackage = "";

    private static CrashAppInfo instance = null;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized CrashAppInfo getInstance() {
        if (instance == null) {
            instance = new CrashAppInfo();
        }
        return instance;
    }

    public final synchronized void setAppId(String appId) {
        if (appId != null && appId.length() > 0) {
            this.appId = appId;
        }
    }

    public final synchronized String getAppId() {
        return this.appId;
    }

    public final synchronized void setAppVersion(String appVersion) {
        if (appVersion != null && appVersion.length() > 0) {
            this.appVersion = appVersion;
        }
    }

    public final synchronized String getAppVersion() {
        return this.appVersion;
    }

    public final synchronized void setAppPackage(String appPackage) {
        if (appPackage != null && appPackage.length() > 0) {
            this.appPackage = appPackage;
        }
    }

    public final synchronized String getAppPackage() {
        return this.appPackage;
    }
}
