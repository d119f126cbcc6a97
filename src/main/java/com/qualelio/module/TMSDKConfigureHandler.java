/*
 * Holds process-wide static configuration: link and host lists, an assets root path, flags for
 * local resources, custom themes and emulator mode, and the theme scheme. All state is static, so
 * a value set by any caller is seen everywhere, and setAssetsResRootPath is the only setter that
 * needs an instance. getCustomTheme builds the theme object from an injected org.json config when
 * one is set, and from string resources otherwise.
 */
package com.qualelio.module;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.qualelio.taomeesdk.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TMSDKConfigureHandler {
    // 配置相关属性
    public static final List<String> outlinks = new ArrayList<String>() {
        {
            this.add("help.example");
        }
    };
    /**
     * Like outlinks, filled by an instance-initializer block of an anonymous ArrayList subclass
     * and left mutable, so other code can change the entries at run time; entries are bare host
     * names or an IP literal with no scheme or port.
     */
    public static final List<String> qualelioHost = new ArrayList<String>() {
        {
            this.add("login.example");
            this.add("test.login.example");
            this.add("203.0.113.7");
        }
    };
    /**
     * Empty until setAssetsResRootPath is called.
     */
    private static String assetsResRootPath = "";
    public static boolean useLocalRes = false;
    private static boolean supportCustomTheme = false;
    /**
     * When non-null it takes the place of every string resource in getCustomTheme.
     */
    private static JSONObject themeConfig = null;
    /**
     * Prefix put in front of the background file name in page-image; setCustomThemeScheme replaces
     * it, and only later getCustomTheme calls see the change.
     */
    private static String CUSTOM_THEME_SCHEME = "taomeetheme://";
    // 设置当前运行环境是否为模拟器
    private static boolean emulator = false;

    /**
     * Instance method writing a static field, so the value is shared by every instance and by
     * getAssetsResRootPath.
     */
    public void setAssetsResRootPath(String path) {
        assetsResRootPath = path;
    }

    public static String getAssetsResRootPath() {
        return assetsResRootPath;
    }

    public static void setSupportCustomTheme(boolean support) {
        supportCustomTheme = support;
    }

    public static boolean isSupportCustomTheme() {
        return supportCustomTheme;
    }

    public static void setThemeConfig(JSONObject cfg) {
        themeConfig = cfg;
    }

    /**
     * 自定义主题：
     * 参数设置优先级：themeConfig > 字符串资源
     */
    public static com.alibaba.fastjson.JSONObject getCustomTheme(Activity context) {
        if (themeConfig != null) {
            // Converting through the string form turns the org.json object into a new fastjson
            // object, so edits by the caller do not reach themeConfig.
            return JSON.parseObject(themeConfig.toString());
        } else {
            if (context == null) {
                // Without an Activity no resources can be read, so an empty object is returned.
                return JSON.parseObject("{}");
            }
            // Local variable shadowing the static themeConfig, which is null on this branch; each
            // key is added only when its resource string is non-empty, so missing colours are
            // simply absent.
            com.alibaba.fastjson.JSONObject themeConfig = new com.alibaba.fastjson.JSONObject();
            Resources res = context.getResources();
            // primary-color
            String primaryColor = res.getString(R.string.taomeesdkPrimaryColor);
            if (!TextUtils.isEmpty(primaryColor)) {
                themeConfig.put("primary-color", primaryColor);
            }
            // secondary-color
            String secondaryColor = res.getString(R.string.taomeesdkSecondaryColor);
            if (!TextUtils.isEmpty(secondaryColor)) {
                themeConfig.put("secondary-color", secondaryColor);
            }
            // third-color
            String thirdColor = res.getString(R.string.taomeesdkThirdColor);
            if (!TextUtils.isEmpty(thirdColor)) {
                themeConfig.put("third-color", thirdColor);
            }
            // page-image url(scheme + 文件名)
            String pageImage = res.getString(R.string.taomeesdkAssetsBgFile);
            if (!TextUtils.isEmpty(pageImage)) {
                // For a resource value of bg.png the entry is url( followed by the current scheme,
                // bg.png and a closing parenthesis.
                themeConfig.put("page-image", "url(" + CUSTOM_THEME_SCHEME + pageImage + ")");
            }
            return themeConfig;
        }
    }

    public static void setCustomThemeScheme(String scheme) {
        CUSTOM_THEME_SCHEME = scheme;
    }

    public static String getCustomThemeScheme() {
        return CUSTOM_THEME_SCHEME;
    }

    public static boolean isEmulator() {
        return emulator;
    }

    public static void setEmulator(boolean val) {
        emulator = val;
    }
}
