/*
 * Compile-time constants for the screen-record plugin's release build; PLUGIN_PKG_NAME is the name
 * this package's stub proxy activities report.
 */
package com.bytedance.ttgame.tob.packer.screenrecord;

public final class PluginBuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "tob";
    public static final String PACKAGE_NAME = "com.bytedance.ttgame.tob.packer.screenrecord";
    public static final String PLUGIN_PKG_NAME = "jaldalix.plugin.screenrecord";
    public static final int VERSION_CODE = 25000;
    public static final String VERSION_NAME = "2.5.0.0-rc6";
}
