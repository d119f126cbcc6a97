/*
 * Loads a JSON configuration once into a static JsonObject and binds it with Gson into
 * caller-supplied classes, either whole or one named member. Both parse overloads load lazily on
 * first use; readFromAssets reads a debug file when the app is in local test and a debug path is
 * stored, and otherwise the asset at the path taken from the host constant map. setDebugConfigJson
 * stores that debug path, which is read only while no configuration has been loaded yet.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class ConfigJsonParser {
    public static com.meituan.robust.ChangeQuickRedirect changeQuickRedirect;
    private static final Gson sGson = new Gson();
    private static final String TAG = "ConfigJsonParser";
    /**
     * Stays null until a load succeeds; it is never cleared afterwards, so later changes to the
     * file or the debug path are not picked up.
     */
    private static JsonObject sConfigData;

    private static final String KEY_DEBUG_CONFIG_FILE_PATH = "debug_config_json_file_path";

    /**
     * 直接解析整张配置表
     * @param context context
     * @param al2Type al2 配置的类型
     */
    public static <T> T parse(Context context, Class<T> al2Type) {
        com.meituan.robust.PatchProxyResult proxy = com.meituan.robust.PatchProxy.proxy(new Object[]{context, al2Type}, null, changeQuickRedirect, true, "22dbe065fe98bc8351cabe58649fb259");
        if (proxy != null) {
            return (T) proxy.result;
        }

        T al2 = null;
        // A failed load throws IllegalArgumentException out of parse and leaves sConfigData null,
        // so the next call tries to load again.
        if (sConfigData == null) {
            readFromAssets(context);
        }
        if (sConfigData != null) {
            al2 = sGson.fromJson(sConfigData, al2Type);
        }
        return al2;
    }

    /**
     * 解析JsonObject
     * @param alType al 配置的类型
     */
    public static <T> T parse(Context context, String alJsonKey, Class<T> alType) {
        com.meituan.robust.PatchProxyResult proxy = com.meituan.robust.PatchProxy.proxy(new Object[]{context, alJsonKey, alType}, null, changeQuickRedirect, true, "5f66eae606c2e7b9325d766b4197b105");
        if (proxy != null) {
            return (T) proxy.result;
        }

        T alObj = null;
        if (sConfigData == null) {
            readFromAssets(context);
        }
        // A missing key gives null; a key whose value is not a JSON object makes getAsJsonObject
        // throw.
        if (sConfigData != null && sConfigData.has(alJsonKey)) {
            JsonObject alJson = sConfigData.getAsJsonObject(alJsonKey);
            alObj = sGson.fromJson(alJson, alType);
        }
        return alObj;
    }

    private static void readFromAssets(Context context) {
        com.meituan.robust.PatchProxyResult proxy = com.meituan.robust.PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "f648f83e543b5bc26946d2da64880024");
        if (proxy != null) {
            return;
        }

        String path = "";
        // The path comes from the host's CONFIG_JSON_PATH_KEY constant; without the host service
        // or the key it stays empty.
        if (ServiceManager.getService(HostService.class) != null && ServiceManager.getService(HostService.class).getHostConstantMap().containsKey("CONFIG_JSON_PATH_KEY")) {
            path = (String) ServiceManager.getService(HostService.class).getHostConstantMap().get("CONFIG_JSON_PATH_KEY");
        }
        InputStream is = null;
        try {
            AssetManager am = context.getAssets();

            // 本地调试时，如果开发者设置了本地调试路径，则使用调试路径下的jsonFile
            if (AppInfoUtil.isLocalTest(context)) {
                // The stored debug path is consulted only in local test; if the file cannot be
                // opened, the error is ignored and the asset path is used.
                String filePath = CachedDataUtils.getString(KEY_DEBUG_CONFIG_FILE_PATH, "");

                if (!TextUtils.isEmpty(filePath)) {
                    try {
                        is = new FileInputStream(new File(filePath));
                    }catch (Exception ignore) {

                    }
                }
            }

            // 正常流程
            if (is == null) {
                is = am.open(path);
            }

            // Reads as many bytes as available() reports into one array, then decodes them as
            // UTF-8.
            byte[] buff = new byte[is.available()];
            new DataInputStream(is).readFully(buff);
            String json = new String(buff, Charset.forName("UTF-8"));
            JsonParser jsonParser = new JsonParser();
            // The cast requires the top-level JSON to be an object; any parse or cast error
            // becomes the IllegalArgumentException below.
            sConfigData = (JsonObject) jsonParser.parse(json);
            ALogger.i(TAG, "init read config.json path: " + path + " ,success:" + sConfigData);
        } catch (Exception e) {
            ALogger.e(TAG, "init read config.json error, path: " + path, e);
            throw new IllegalArgumentException("config.json parse error, please check config.json", e);
        } finally {
            // Closes whichever stream was opened, debug file or asset; a close failure is printed,
            // not thrown.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void setDebugConfigJson(File jsonFile) {
        com.meituan.robust.PatchProxyResult proxy = com.meituan.robust.PatchProxy.proxy(new Object[]{jsonFile}, null, changeQuickRedirect, true, "535ac9b40c4d3c75b72cf005bc0c3f6d");
        if (proxy != null) {
            return;
        }

        // A null file stores an empty path, which the empty check in readFromAssets skips, so
        // loading falls back to the asset.
        CachedDataUtils.putString(KEY_DEBUG_CONFIG_FILE_PATH, jsonFile != null ? jsonFile.getPath() : "");
    }
}
