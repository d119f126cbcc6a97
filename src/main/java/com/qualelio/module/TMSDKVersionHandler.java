/*
 * Keeps SDK update and privacy-notice state in SharedPreferences through a statically held
 * Context. The latest known SDK version is stored under LATEST_SDKVERSION and compared by
 * canUpdate with the hard-coded current code. The configured privacy version lives in the
 * privacyVersion file, while NEED_SHOW_PRIVACY holds the privacy and game versions last shown.
 * setPrivacyVersion, isPrivacyUpdate and setPrivacyShown read and write these files in turn to
 * decide whether the notice must appear again.
 */
package com.qualelio.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.util.LogUtil;

public class TMSDKVersionHandler {

    private static final String TAG = "SDKVersionHandler";
    /**
     * Set by init, or lazily from the game context in getSharedPreferences, and then kept for
     * every later call.
     */
    private static Context context;

    public static void init(Context context) {
        TMSDKVersionHandler.context = context;
    }

    /**
     * When init was not called it falls back to the game context and caches it; it returns null
     * when neither context is available.
     */
    public static SharedPreferences getSharedPreferences(String name) {
        if (context == null) {
            LogUtil.d(TAG, "TMSDKVersionHandler Context Null!!!");
            context = QualelioSDK.getInstance().getGameContext();
            if (context == null) {
                LogUtil.d(TAG, "TMSDKVersionHandler getGameContext Null!!!");
                return null;
            }
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getLatestSDKVersionCode() {
        SharedPreferences preferences = getSharedPreferences("LATEST_SDKVERSION");
        // Returns 0 when nothing was saved, which keeps canUpdate false.
        return preferences.getInt("versionCode", 0);
    }

    public static String getLatestSDKVersionName() {
        SharedPreferences preferences = getSharedPreferences("LATEST_SDKVERSION");
        return preferences.getString("versionName", "");
    }

    public static void saveLatestSDKVersion(int versionCode, String versionName) {
        SharedPreferences preferences = getSharedPreferences("LATEST_SDKVERSION");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("versionName", versionName);
        editor.putInt("versionCode", versionCode);
        // apply writes to disk in the background, but the getters above read the new values at
        // once from the same preferences.
        editor.apply();
    }

    public static boolean canUpdate() {
        // A saved code of 213 gives true; 212, or 0 when nothing is saved, gives false.
        return getLatestSDKVersionCode() > getCurrentSDKVersionCode();
    }

    public static int getCurrentSDKVersionCode() {
        return 212;
    }

    public static String getCurrentSDKVersionName() {
        return "v2.1.2";
    }

    /**
     * 设置最新的隐私协议版本号
     *
     * @param privacyVersion 隐私协议版本号
     */
    public static void setPrivacyVersion(String privacyVersion) {
        // A null or empty version is ignored, leaving both stored values as they were.
        if (!TextUtils.isEmpty(privacyVersion)) {
            SharedPreferences preferences = getSharedPreferences("privacyVersion");
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("versionName", privacyVersion);
            editor.apply();

            // The copy under NEED_SHOW_PRIVACY is the version last shown, which isPrivacyUpdate
            // compares against. It is only seeded here while none is recorded yet.
            SharedPreferences needShowPrivacyPreferences = getSharedPreferences("NEED_SHOW_PRIVACY");
            if (!needShowPrivacyPreferences.contains("PRIVACY_VERSION")) {
                SharedPreferences.Editor needShowPrivacyEditor = needShowPrivacyPreferences.edit();
                needShowPrivacyEditor.putString("PRIVACY_VERSION", privacyVersion);
                needShowPrivacyEditor.apply();
            }
        }
    }

    /**
     * 获取隐私协议版本号
     *
     * @return 隐私协议版本号
     */
    public static String getPrivacyVersion() {
        SharedPreferences preferences = getSharedPreferences("privacyVersion");
        return preferences.getString("versionName", "");
    }

    /**
     * 隐私协议是否需要更新
     *
     * @param gameVersion 游戏版本号
     * @return true: 需要更新 false: 不用更新
     */
    public static boolean isPrivacyUpdate(String gameVersion) {
        boolean update;
        // 隐私协议版本号
        SharedPreferences needShowPrivacyPreferences = getSharedPreferences("NEED_SHOW_PRIVACY");
        String privacyVersion = needShowPrivacyPreferences.getString("PRIVACY_VERSION", "");

        // 实际配置的隐私协议版本号
        String currPrivacyVersion = getPrivacyVersion();
        Log.d(TAG, "隐私版本号：" + currPrivacyVersion + ", 本地缓存的隐私版本号：" + privacyVersion);
        // This early true needs both the configured and the last-shown privacy versions to be
        // non-empty and different; for example shown 1.0 and configured 2.0 returns true for any
        // game version.
        if (!TextUtils.isEmpty(currPrivacyVersion) && !TextUtils.isEmpty(privacyVersion)
                && !TextUtils.equals(privacyVersion, currPrivacyVersion)) {
            return true;
        } else {
            // Otherwise the notice is needed unless setPrivacyShown recorded a game version equal
            // to the one passed: after setPrivacyShown("3.1") a call with 3.1 returns false, while
            // a call with 3.2, or any call before a game version is recorded, returns true.
            update = true;

            String lastGameVersion = needShowPrivacyPreferences.getString("GAME_VERSION", "");
            Log.d(TAG, "通过传参得到的游戏版本号：" + gameVersion + ", 本地缓存的游戏版本号：" + lastGameVersion);
            if (!TextUtils.isEmpty(lastGameVersion) && TextUtils.equals(lastGameVersion, gameVersion)) {
                update = false;
            }
        }
        return update;
    }

    /**
     * 设置隐私协议已展示，并记录当前的游戏版本号
     *
     * @param gameVersion 游戏版本号
     */
    public static void setPrivacyShown(String gameVersion) {
        // Both keys are written in one editor so the game and privacy versions last shown are
        // stored together.
        SharedPreferences preferences = getSharedPreferences("NEED_SHOW_PRIVACY");
        SharedPreferences.Editor editor = preferences.edit();
        // Recording this version makes isPrivacyUpdate return false for the same version
        // afterwards, unless the privacy version set later differs from the one shown here.
        editor.putString("GAME_VERSION", gameVersion);
        // Copies the currently configured privacy version, which is empty if none was set, and an
        // empty value makes isPrivacyUpdate skip its first branch.
        editor.putString("PRIVACY_VERSION", getPrivacyVersion());
        editor.apply();
    }

}
