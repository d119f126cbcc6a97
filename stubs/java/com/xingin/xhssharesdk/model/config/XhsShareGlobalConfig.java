// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves: the
// settings the app registers with.
package com.xingin.xhssharesdk.model.config;

public class XhsShareGlobalConfig {

    private boolean enableLog;
    private String fileProviderAuthority;

    public XhsShareGlobalConfig setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    /** Kept for the caller; the stand-in caches no files, so there is nothing to clear. */
    public XhsShareGlobalConfig setClearCacheWhenShareComplete(boolean clearCacheWhenShareComplete) {
        return this;
    }

    public XhsShareGlobalConfig setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public String getFileProviderAuthority() {
        return fileProviderAuthority;
    }
}
