/*
 * Keeps the process-wide attachment state in one lazily created instance: the cache directory, the
 * size and count limits, and the storage token that CrashAttachUpload constructors copy.
 * initCacheDir must set attachDir first, because upload file paths are built under it and the
 * loaders list and prune it. Upload jobs, their timing stats and single-upload markers persist in
 * CacheStore area 1004 under the attach_up_record_, attach_up_time_ and attach_single_up_record_
 * key prefixes. The load methods read these back, filter them and remove stale entries or files in
 * small batches per call, so backlogs shrink over repeated calls.
 */
package com.dravovik.crashsight.crashreport.common.info;

import com.dravovik.crashsight.proguard.CacheStore;
import com.dravovik.crashsight.proguard.CodecUtil;
import com.dravovik.crashsight.proguard.CrashAttachToken;
import com.dravovik.crashsight.proguard.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * 附件管理
 */
public final class CrashAttachManager {

    /**
     * Limit in bytes on a record's compressed zipBytes in loadUpRecords; it is 20 MiB = 20,971,520
     * until setMaxSizes replaces it.
     */
    private int maxAttachBytes = 20 * 1024 * 1024;
    /**
     * Limit in bytes on a record's uncompressed attachBytes in loadUpRecords, with the same 20 MiB
     * default.
     */
    private int maxOomAttachBytes = 20 * 1024 * 1024;
    private int attachCountLimit = 0;
    private int maxSingleBytes = 1024 * 1024;
    /**
     * Empty until initCacheDir runs; while it is empty loadCachedFileNames returns null, and
     * upload paths built from it start at "/".
     */
    private String attachDir = "";
    private String attachmentPath = "";
    private String oomAttachmentPath = "";

    /**
     * Null until updateToken receives all six required fields; every CrashAttachUpload constructor
     * treats a null token as invalid.
     */
    private CrashAttachToken token = null;
    private static CrashAttachManager instance = null;

    public static synchronized CrashAttachManager getInstance() {
        if (instance == null) {
            instance = new CrashAttachManager();
        }

        return instance;
    }

    /**
     * Creates the singleton if needed and points attachDir at the attachCached folder under
     * config.dataDir, e.g. dataDir "/data/x" gives "/data/x/attachCached". It must run before any
     * method that lists or builds paths under attachDir.
     */
    public static synchronized void initCacheDir(CrashConfig config) {
        if (instance == null) {
            instance = new CrashAttachManager();
        }
        instance.attachDir = config.dataDir + "/attachCached";
    }

    public final synchronized String getAttachDir() {
        return this.attachDir;
    }

    /**
     * Replaces the token only when bucket, region, domain, tmpSecretId, tmpSecretKey and
     * sessionToken are all non-blank; if any is missing the method returns and the previous token
     * stays in use.
     */
    public final synchronized void updateToken(Map<String, String> map) {
        try {
            if (map == null || map.isEmpty()) {
                Logger.info("[attach] update token failed: map is empty");
                return;
            }
            String fieldValue = map.get("bucket");
            boolean fieldEmpty = (fieldValue == null || fieldValue.trim().length() <= 0);
            if (fieldEmpty) {
                Logger.info("[attach]token field is empty");
                return;
            }
            fieldValue = map.get("region");
            fieldEmpty = (fieldValue == null || fieldValue.trim().length() <= 0);
            if (fieldEmpty) {
                Logger.info("[attach]token field is empty");
                return;
            }
            fieldValue = map.get("domain");
            fieldEmpty = (fieldValue == null || fieldValue.trim().length() <= 0);
            if (fieldEmpty) {
                Logger.info("[attach]token field is empty");
                return;
            }
            fieldValue = map.get("tmpSecretId");
            fieldEmpty = (fieldValue == null || fieldValue.trim().length() <= 0);
            if (fieldEmpty) {
                Logger.info("[attach]token field is empty");
                return;
            }
            fieldValue = map.get("tmpSecretKey");
            fieldEmpty = (fieldValue == null || fieldValue.trim().length() <= 0);
            if (fieldEmpty) {
                Logger.info("[attach]token field is empty");
                return;
            }
            fieldValue = map.get("sessionToken");
            fieldEmpty = (fieldValue == null || fieldValue.trim().length() <= 0);
            if (fieldEmpty) {
                Logger.info("[attach]token field is empty");
                return;
            }

            // From here on the field already refers to the new object, so a NumberFormatException
            // from an optional numeric field below is caught and leaves a token holding only the
            // fields set before it.
            this.token = new CrashAttachToken();
            this.token.bucket = map.get("bucket");
            this.token.region = map.get("region");
            this.token.domain = map.get("domain");
            this.token.tmpSecretId = map.get("tmpSecretId");
            this.token.tmpSecretKey = map.get("tmpSecretKey");
            this.token.sessionToken = map.get("sessionToken");

            map.get("expiration");

            // vendor, startTime, expiredTime and serverTime are optional; a blank or missing one
            // keeps the CrashAttachToken default.
            fieldValue = map.get("vendor");
            fieldEmpty = (fieldValue == null || fieldValue.trim().length() <= 0);
            if (!fieldEmpty) {
                this.token.vendor = Integer.parseInt(map.get("vendor"));
            }

            fieldValue = map.get("startTime");
            fieldEmpty = (fieldValue == null || fieldValue.trim().length() <= 0);
            if (!fieldEmpty) {
                this.token.startTime = Long.parseLong(map.get("startTime"));
            }

            fieldValue = map.get("expiredTime");
            fieldEmpty = (fieldValue == null || fieldValue.trim().length() <= 0);
            if (!fieldEmpty) {
                this.token.expiredTime = Long.parseLong(map.get("expiredTime"));
            }

            fieldValue = map.get("serverTime");
            fieldEmpty = (fieldValue == null || fieldValue.trim().length() <= 0);
            if (!fieldEmpty) {
                this.token.serverTime = Long.parseLong(map.get("serverTime"));
                // serverTime is in seconds and the local clock in milliseconds, so the offset is
                // the server-minus-local skew in ms; e.g. serverTime 100 with a local clock of
                // 95,000 gives 5,000.
                this.token.timeOffset = this.token.serverTime * 1000 - System.currentTimeMillis();
            }
        } catch (Throwable tr) {
            Logger.error("[attach]update token failed");
            Logger.logException(tr);
        }
    }

    /**
     * Logs when a non-blank path is being replaced, then assigns unconditionally, so null or blank
     * input also clears the path.
     */
    public final synchronized void setAttachmentPath(String path) {
        boolean pathEmpty = (this.attachmentPath == null || this.attachmentPath.trim().length() <= 0);
        if (!pathEmpty) {
            Logger.info("[attach] attachmentPath has been overwrite with:" + path);
        }
        this.attachmentPath = path;
    }

    public final synchronized String getAttachmentPath() {
        return this.attachmentPath;
    }

    public final synchronized void setOomAttachmentPath(String path) {
        boolean pathEmpty = (this.oomAttachmentPath == null || this.oomAttachmentPath.trim().length() <= 0);
        if (!pathEmpty) {
            Logger.info("[attach] oomAttachmentPath has been overwrite with:" + path);
        }
        this.oomAttachmentPath = path;
    }

    public final synchronized String getOomAttachmentPath() {
        return this.oomAttachmentPath;
    }

    public final synchronized int getMaxAttachBytes() {
        return this.maxAttachBytes;
    }

    /**
     * Both arguments are in MB and are shifted by 20 bits into bytes, e.g. 20 becomes 20,971,520;
     * values of 2048 or more exceed the int range and wrap.
     */
    public final synchronized void setMaxSizes(int day4NativeMB, int dayMB) {
        this.maxAttachBytes = day4NativeMB << 10 << 10;
        this.maxOomAttachBytes = dayMB << 10 << 10;
    }

    public final int getOomMaxBytes() {
        return this.maxOomAttachBytes;
    }

    public final synchronized int getAttachCountLimit() {
        return this.attachCountLimit;
    }

    public final synchronized void setAttachCountLimit(int limit) {
        this.attachCountLimit = limit;
    }

    public final synchronized int getMaxSingleBytes() {
        return this.maxSingleBytes;
    }

    public final synchronized void setMaxSingleBytes(int max) {
        // e.g. 3 becomes 3,145,728 bytes; the same 2048 MB int range applies.
        this.maxSingleBytes = max << 10 << 10; //max为MB单位
    }

    public final synchronized CrashAttachToken getToken() {
        return this.token;
    }

    /**
     * Lists the names in attachDir, sorts them newest first by reversed string order and returns
     * at most maxCount of them. It returns null when attachDir is unset, unreadable or empty, and
     * on any exception, including the negative array size that a negative maxCount causes.
     */
    public final synchronized String[] loadCachedFileNames(int maxCount) {
        String attachDir = this.attachDir;
        if (attachDir == null || attachDir.isEmpty()) {
            return null;
        }
        try {
            File dirFileObj = new File(this.attachDir);
            if (dirFileObj.canRead() && dirFileObj.isDirectory()) {
                List<String> fileNames = new ArrayList<>();
                File[] dirFiles = dirFileObj.listFiles();
                if (dirFiles != null) {
                    for (File dirFile : dirFiles) {
                        fileNames.add(dirFile.getName());
                    }
                }
                if (fileNames.size() > 0) {
                    // 按文件名倒序排列
                    Collections.sort(fileNames, new Comparator<String>() {
                        @Override
                        public int compare(String one, String second) {
                            return second.compareTo(one);
                        }
                    });
                    int count = Math.min(fileNames.size(), maxCount);
                    String[] result = new String[count];
                    for (int idx = 0; idx < count; ++idx) {
                        result[idx] = fileNames.get(idx);
                    }
                    // 每次最多删除5个超出数量的旧文件
                    int toDelete = 5;
                    // Walks from the lowest-sorting name back toward index count and deletes at
                    // most five surplus files per call; e.g. 12 names with maxCount 5 return five
                    // names and delete indices 11 down to 7, leaving two for a later call.
                    for (int idx = fileNames.size() - 1; idx >= count && toDelete > 0; --idx, --toDelete) {
                        String oldPath = this.attachDir + "/" + fileNames.get(idx);
                        if (new File(oldPath).delete()) {
                            Logger.info("[attach] delete old record:" + fileNames.get(idx));
                        }
                    }
                    return result;
                }
            }
        } catch (Throwable tr) {
            Logger.logException(tr);
        }
        return null;
    }

    /**
     * Zips the copied files named in attachUpload.attachFilePaths into attachUpload.zipFilePath.
     * On zip failure it returns null and leaves the copies in place.
     */
    public final synchronized File zipAttachFiles(final CrashAttachUpload attachUpload, final int attachId) {
        String[] attachPaths = attachUpload.attachFilePaths;
        String zipPath = attachUpload.zipFilePath;
        File[] attachFiles = new File[attachPaths.length];
        for (int idx = 0; idx < attachPaths.length; ++idx) {
            attachFiles[idx] = new File(attachPaths[idx]);
        }

        File zipFile = new File(zipPath);

        boolean ret = CodecUtil.zipFiles(attachFiles, zipFile, 128 * 1024, attachUpload, attachId);
        if (!ret) {
            return null;
        }

        //删除zip之前的中间文件
        for (int idx = 0; idx < attachPaths.length; ++idx) {
            if (!attachFiles[idx].delete()) {
                attachUpload.upTime.addLog("failed delete file " + attachPaths[idx]);
                Logger.warn("[attach][zipCsFile] failed delete file [%s]", attachPaths[idx]);
            }
        }

        // 更新压缩后大小
        attachUpload.upTime.zipAttachSize = zipFile.length();
        attachUpload.upRecord.zipBytes = zipFile.length();

        return zipFile;
    }

    /**
     * Turns each timing entry stored in area 1004 under attach_up_time_ into an AttachUpTime
     * message and removes every key it reaches, so a stored entry is reported at most once. It
     * returns an empty list when nothing is stored.
     */
    public final synchronized List<SightPkg.AttachUpTime> loadUpTimes() {
        List<SightPkg.AttachUpTime> attachUpTimes = new ArrayList<SightPkg.AttachUpTime>();

        try {
            CacheStore cacheStore = CacheStore.getInstance();
            Map<String, byte[]> storeMap = cacheStore.loadAll(1004, null, true);
            if (storeMap == null) {//防止crash
                return attachUpTimes;
            }
            String oneKey;
            byte[] oneValue;
            for (String key : storeMap.keySet()) {
                oneKey = key;
                //从缓存取出上报耗时数据
                if(oneKey.startsWith("attach_up_time_")) {

                    oneValue = storeMap.get(key);

                    if (oneValue != null) {

                        CrashAttachUpTime upTimeInfo = CodecUtil.unmarshall(oneValue, CrashAttachUpTime.CREATOR);
                        if(upTimeInfo != null){
                            SightPkg.AttachUpTime.Builder pbAttachUpTime =
                                    SightPkg.AttachUpTime.newBuilder();

                            pbAttachUpTime.setType(upTimeInfo.type);
                            pbAttachUpTime.setRetCode(upTimeInfo.retCode);
                            // A non-blank retMsg is placed above retDetail on its own line;
                            // otherwise retDetail is sent alone.
                            pbAttachUpTime.setRetMsg((upTimeInfo.retMsg != null
                                    && upTimeInfo.retMsg.trim().length() > 0) ? upTimeInfo.retMsg + "\n" + upTimeInfo.retDetail.toString() : upTimeInfo.retDetail.toString());
                            pbAttachUpTime.setAttachSize(upTimeInfo.attachSize);
                            pbAttachUpTime.setZipAttachSize(upTimeInfo.zipAttachSize);
                            pbAttachUpTime.setNetworkType((upTimeInfo.networkType == null
                                    || upTimeInfo.networkType.trim().length() <= 0) ? "" : upTimeInfo.networkType);
                            // Each duration is the end minus the start of the same step in the
                            // stored record.
                            pbAttachUpTime.setTotalTime(upTimeInfo.totalEnd - upTimeInfo.totalStart);

                            pbAttachUpTime.setCopyTime(upTimeInfo.copyEnd - upTimeInfo.copyStart);
                            pbAttachUpTime.setZipTime(upTimeInfo.zipEnd - upTimeInfo.zipStart);
                            pbAttachUpTime.setUploadTime(upTimeInfo.uploadEnd - upTimeInfo.uploadStart);
                            pbAttachUpTime.setDeleteTime(upTimeInfo.deleteEnd - upTimeInfo.deleteStart);

                            // Regroups expUid as 8-4-4-4-rest, so 32 hex chars become the dashed
                            // 8-4-4-4-12 form. A value shorter than 20 chars throws here, and the
                            // catch below then ends the whole scan.
                            pbAttachUpTime.setExpUid(upTimeInfo.expUid.substring(0, 8) + "-" + upTimeInfo.expUid.substring(8, 12) + "-" +
                                    upTimeInfo.expUid.substring(12, 16) + "-" + upTimeInfo.expUid.substring(16, 20) + "-" +
                                    upTimeInfo.expUid.substring(20));
                            pbAttachUpTime.putValueMap("step", "" + upTimeInfo.step);
                            attachUpTimes.add(pbAttachUpTime.build());
                            Logger.info("[attach] loaded up time, key=[%s]", oneKey);
                            upTimeInfo.clear();
                        }
                    }

                    // The key is removed even when its value was null or failed to decode.
                    cacheStore.remove(1004, oneKey, null, true);
                }
            }
        } catch (Throwable tr) {
            Logger.logException(tr);
        }

        return attachUpTimes;
    }

    /**
     * Loads persisted upload jobs, prunes unreferenced files in attachDir, drops oversized,
     * over-retried or expired jobs and returns up to maxCount of the newest. It returns null when
     * CacheStore is missing or anything throws.
     */
    public final synchronized List<CrashAttachUpRecord> loadUpRecords(int maxCount) {
        try {
            CacheStore cacheStore = CacheStore.getInstance();
            if (cacheStore == null) {
                return null;
            }

            List<CrashAttachUpRecord> upRecords = new ArrayList<>();
            Set<String> cacheValidFileList = new HashSet<>();
            Map<String, byte[]> storeMap = cacheStore.loadAll(1004, null, true);
            if (storeMap != null) {
                for (String key : storeMap.keySet()) {
                    if (key.startsWith("attach_up_record_")) {
                        byte[] value = storeMap.get(key);
                        if (value != null) {
                            CrashAttachUpRecord upRecord = CodecUtil.unmarshall(value, CrashAttachUpRecord.CREATOR);
                            if (upRecord != null) {
                                Logger.info("[attach] loaded attach up record, key=[%s]", key);
                                upRecord.prepare();
                                upRecords.add(upRecord);
                                // Every path that a stored record still refers to is collected, so
                                // the directory sweep below keeps that file.
                                cacheValidFileList.addAll(Arrays.asList(upRecord.attachFilePaths));
                                cacheValidFileList.add(upRecord.zipFilePath);
                            }
                        }
                    }
                }
            }
            Logger.info("[attach] load up records [%d]", upRecords.size());

            //将上传附件目录中没有释放的无效文件删除
            String attachDir = this.attachDir;
            File dirFileObj = new File(attachDir);
            File dirFiles[] = null;
            if (dirFileObj.canRead() && dirFileObj.isDirectory()) {
                dirFiles = dirFileObj.listFiles();
            }
            if (dirFiles != null) {
                //已清理的无效文件数量
                int cleanInvalidFileCount = 0;
                for (File dirFile : dirFiles) {
                    // Matching is by exact absolute path string, so a file is kept only when some
                    // record stored exactly that path.
                    if (dirFile != null && !cacheValidFileList.contains(dirFile.getAbsolutePath())) {
                        // At most five unreferenced files are handled per call, and failed deletes
                        // count toward the five; larger backlogs drain over later calls.
                        if (cleanInvalidFileCount < 5) {
                            if (dirFile.delete()) {
                                Logger.info("[attach] success delete dirty file [%s]", dirFile.getAbsolutePath());
                            } else {
                                Logger.info("[attach] failed delete dirty file [%s]", dirFile.getAbsolutePath());
                            }
                            cleanInvalidFileCount++;
                        } else {
                            break;//最多清理5个
                        }
                    }
                }
            }

            // 对上报任务进行排序
            if (upRecords.isEmpty()) {
                return upRecords;
            }
            // Sorts by createTime descending, so the newest record comes first; the long
            // difference is mapped to -1, 0 or 1 instead of being cast, which could overflow int.
            Collections.sort(upRecords, new Comparator<CrashAttachUpRecord>() {
                @Override
                public int compare(CrashAttachUpRecord one, CrashAttachUpRecord second) {
                    long diff = second.createTime - one.createTime;
                    if (diff > 0) {
                        return 1;
                    } else if (diff < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            List<CrashAttachUpRecord> loadedRecords = new ArrayList<CrashAttachUpRecord>();
            List<CrashAttachUpRecord> willRemove = new ArrayList<CrashAttachUpRecord>();

            for (int idx = 0; idx < upRecords.size(); ++idx) {
                CrashAttachUpRecord upRecord = upRecords.get(idx);
                // 附件大小或压缩包大小超限
                if (upRecord.attachBytes > this.maxOomAttachBytes ||
                        upRecord.zipBytes > this.getMaxAttachBytes()) {
                    willRemove.add(upRecord);
                    continue;
                }

                // 重试已达5次
                if (upRecord.retryCount >= 5) {
                    willRemove.add(upRecord);
                    continue;
                }

                // 超过7天
                if (System.currentTimeMillis() - upRecord.createTime > 604800000) {
                    willRemove.add(upRecord);
                    continue;
                }
                // Every surviving record counts a retry and is saved, including ones past maxCount
                // that are not returned, so after five loads a record reaches the retry limit
                // above.
                upRecord.retryCount++;
                upRecord.save();
                if (loadedRecords.size() < maxCount) {
                    loadedRecords.add(upRecord);
                }
            }

            // Walks willRemove from its end, which holds the oldest records given the sort above,
            // and removes at most five per call.
            int toRemove = 5;
            for (int idx = willRemove.size() - 1; idx >= 0; --idx) {
                if (toRemove <= 0) {
                    break;
                }
                willRemove.get(idx).remove();
                --toRemove;
            }

            return loadedRecords;
        } catch (Throwable tr) {
            Logger.logException(tr);
            return null;
        }
    }

    /**
     * Stores the expUid as its own value under attach_single_up_record_<expUid>, so saving the
     * same expUid twice writes a single key.
     */
    public final synchronized void saveSingleUpRecord(String expUid) {
        CacheStore cacheStore = CacheStore.getInstance();
        if (cacheStore == null) {
            return;
        }
        String key = "attach_single_up_record_" + expUid;
        if (cacheStore.put(1004, key, expUid.getBytes(), null, true)) {
            Logger.info("[attach][single] save attach up record success, key=[%s]", key);
        } else {
            Logger.warn("[attach][single] save attach up record  failed, key=[%s]", key);
        }
    }

    /**
     * Returns the expUids saved by saveSingleUpRecord, with duplicates collapsed by the set; it
     * returns null only when CacheStore is missing.
     */
    public final synchronized Set<String> loadSingleUpRecords() {
        CacheStore cacheStore = CacheStore.getInstance();
        if (cacheStore == null) {
            return null;
        }
        Set<String> upRecords = new HashSet<>();

        Map<String, byte[]> storeMap = cacheStore.loadAll(1004, null, true);
        if (storeMap != null) {
            for (String key : storeMap.keySet()) {
                if (key.startsWith("attach_single_up_record_")) {
                    //从缓存获取单文件上报任务
                    byte[] value = storeMap.get(key);
                    if (value != null) {
                        // Decoded with the platform default charset, matching getBytes() in
                        // saveSingleUpRecord.
                        String record = new String(value);
                        Logger.info("[attach][single] loaded attach up record, key=[%s] expUid=[%s]", key, record);
                        upRecords.add(record);
                    }
                }
            }
        }

        Logger.info("[attach][single] load up records [%d]", upRecords.size());

        //释放上报任务字段，每次只删除一批次
        if (storeMap != null && upRecords.size() > 20) {
            // Triggers when area 1004 holds more than 20 single upload records, and removes only
            // those, in map order. Because the counter is checked after decrementing from 5, up to
            // 6 keys are removed. The returned set still contains values whose keys were just
            // removed.
            int deleteCount = 5;
            for (String key : storeMap.keySet()) {
                if (!key.startsWith("attach_single_up_record_")) {
                    continue;
                }
                cacheStore.remove(1004, key, null, false);
                Logger.info("[attach][single] delete old record [%s]", key);
                if (--deleteCount < 0) {
                    break;
                }
            }
        }

        return upRecords;
    }
}
