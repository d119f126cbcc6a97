/*
 * Describes one attachment upload job and fills it in one of four ways: resuming a stored
 * CrashAttachUpRecord, adopting a cached zip by its file name, or laying out a fresh job from
 * "|"-separated user file paths in two variants. Each constructor that gets far enough copies the
 * storage fields of CrashAttachManager's current token, then derives uriPath, an https url on the
 * token's domain and the sign values from expUid. A failed check sets valid to false and returns
 * early, leaving later fields at their defaults, so callers need to test valid first. The
 * fresh-job constructors mirror their paths and ids into upRecord and their timing into upTime so
 * the job can be saved and resumed.
 */
package com.dravovik.crashsight.crashreport.common.info;

import com.dravovik.crashsight.SdkUtil;
import com.dravovik.crashsight.proguard.CodecUtil;
import com.dravovik.crashsight.proguard.CrashAttachToken;
import com.dravovik.crashsight.proguard.HashUtil;
import com.dravovik.crashsight.proguard.Logger;

import java.io.File;
import java.util.Locale;

public final class CrashAttachUpload {
	public int type = 0;
	public boolean valid = true;
	/**
	 * Shared by all instances and incremented on each constructor path that reaches its
	 * assignment, so seqId values increase within the process.
	 */
	private static int sAttachIdSeq = 1;
	public int seqId;

	// token相关字段
	public String bucket = null;
	public String region = null;
	public String domain = null;
	public String tmpSecretId = null;
	public String tmpSecretKey = null;
	public String sessionToken = null;
	public long startTime = -1L;
	public long expiredTime = -1L;
	public int vendor = 0;
	public long timeOffset = 0;

	// 用户信息
	public String uid = "";
	public String shortUid = "";

	// 文件路径
	public String attachFileNames[]; //用户指定上传的原文件名
	public String attachFilePaths[]; // 本地路径
	public String zipFilePath = ""; // 本地路径
	public String[] userFilePaths; // 用户传入的附件路径

	// 对象存储路径相关字段
	public String expUid = "";
	public String uriPath = "";
	public String sign = null;
	public String signDate = null;
	public String url = "";

	// 上报耗时统计
	public CrashAttachUpTime upTime = new CrashAttachUpTime();

	// 用于保存upload record中的信息
	public CrashAttachUpRecord upRecord = new CrashAttachUpRecord();

	/**
	 * Resumes a persisted job. A blank zip path, or a missing or unreadable zip when nextOperation
	 * is not 1, removes the record for good, while a null or invalid token only marks this job
	 * invalid and keeps the record for a later attempt.
	 */
	public CrashAttachUpload(CrashAttachUpRecord upRecord) {
		this.seqId = CrashAttachUpload.sAttachIdSeq++;
		this.type = 1;

		//初步校验csZipFilePath
		boolean bInvalid = (upRecord.zipFilePath == null || upRecord.zipFilePath.trim().length() <= 0);
		if (bInvalid) {
			this.valid = false;
			Logger.warn("[attach] upRecord.csZipFilePath is empty");
			upRecord.remove();
			return;
		}

		//校验zip文件是否存在
		File zipFile = new File(upRecord.zipFilePath);
		if (upRecord.nextOperation != 1 && (!zipFile.exists() || !zipFile.canRead())) {
			this.valid = false;
			Logger.warn("[attach] nextOperation[%d] !zipFile.exists() || !zipFile.canRead()", upRecord.nextOperation);
			upRecord.remove();
			return;
		}

		//获取并校验token
		CrashAttachManager attachManager = CrashAttachManager.getInstance();
		CrashAttachToken token = attachManager.getToken();
		if (token == null) {
			this.valid = false;
			Logger.warn("[attach] CrashAttachBean failed: token is null");
			return;
		}
		if (!token.isValid()) {
			this.valid = false;
			Logger.warn("[attach] CrashAttachBean failed: token invalid");
			return;
		}
		Logger.info("[attach] init attach bean with up record");

		upRecord.prepare();

		this.bucket = token.bucket;
		this.region = token.region;
		this.domain = token.domain;
		this.tmpSecretId = token.tmpSecretId;
		this.tmpSecretKey = token.tmpSecretKey;
		this.sessionToken = token.sessionToken;
		this.startTime = token.startTime;
		this.expiredTime = token.expiredTime;
		this.vendor = token.vendor;
		this.timeOffset = token.timeOffset;

		this.upRecord = upRecord;
		this.uid = upRecord.uid;
		this.shortUid = upRecord.shortUid;
		this.expUid = upRecord.expUid;
		this.attachFilePaths = upRecord.attachFilePaths;
		this.attachFileNames = upRecord.attachFileNames;
		this.zipFilePath = upRecord.zipFilePath;

		//初始化上报耗时统计
		upTime.type = this.type;
		upTime.totalStart = System.currentTimeMillis();
		upTime.attachSize = upRecord.attachBytes;
		upTime.zipAttachSize = upRecord.zipBytes;
		upTime.expUid = upRecord.expUid;
		upTime.step = upRecord.nextOperation;

		// e.g. an expUid of 32 chars, uid "u1" and shortUid "ab12cd34" give "/<first 16
		// chars>/u1/ab12cd34.zip"; an expUid shorter than 16 chars throws here, and no catch
		// exists in this constructor.
		this.uriPath = "/" + this.expUid.substring(0, 16) + "/" + uid + "/" + shortUid + ".zip";
		upTime.addLog("uriPath: " + uriPath);

		this.url = "https://" + domain + uriPath;
		this.sign = HashUtil.makeSign(this.expUid);
		this.signDate = HashUtil.makeSignDate(this.expUid);
	}

	/**
	 * Rebuilds a job for a zip already in attachDir from its file name alone; no stored upload
	 * record is read, so upRecord stays the empty default.
	 */
	public CrashAttachUpload(String cachedFilename) {
		//cached filename 格式: cs_<秒级时间戳>_<expUid>_<uid>_<shortUid>.zip

		//校验cachedFilename(检查是否为空)
		boolean bInvalid = (cachedFilename == null || cachedFilename.trim().length() <= 0);
		if (bInvalid) {
			this.valid = false;
			Logger.debug("[attach] cachedFilename is empty");
			return;
		}

		//获取并校验token
		CrashAttachManager attachManager = CrashAttachManager.getInstance();
		CrashAttachToken token = attachManager.getToken();
		if (token == null) {
			this.valid = false;
			Logger.warn("[attach] CrashAttachBean failed: token is null");
			return;
		}
		if (!token.isValid()) {
			this.valid = false;
			Logger.warn("[attach] CrashAttachBean failed: token invalid");
			return;
		}

		//校验cachedFilename(检查是否为空)
		bInvalid = (cachedFilename == null || cachedFilename.trim().length() <= 0);
		if (bInvalid) {
			this.valid = false;
			Logger.warn("[attach] CrashAttachBean failed: cachedFilename is empty");
			return;
		}
		Logger.info("[attach] upload cached attach file:" + cachedFilename);

		// Here seqId is taken only after the name and token checks pass, unlike in the other
		// constructors.
		this.seqId = CrashAttachUpload.sAttachIdSeq++;
		this.type = 1;
		this.upTime.type = 1;
		this.upTime.totalStart = System.currentTimeMillis();

		this.bucket = token.bucket;
		this.region = token.region;
		this.domain = token.domain;
		this.tmpSecretId = token.tmpSecretId;
		this.tmpSecretKey = token.tmpSecretKey;
		this.sessionToken = token.sessionToken;
		this.startTime = token.startTime;
		this.expiredTime = token.expiredTime;
		this.vendor = token.vendor;
		this.timeOffset = token.timeOffset;

		String attachDir = attachManager.getAttachDir();
		String cachedPath = attachDir + "/" + cachedFilename;
		File cachedFile = new File(cachedPath);
		if (!cachedFile.exists() || !cachedFile.canRead()) {
			Logger.warn("[attach]cached path not exists,or can not read:" + cachedPath);
			this.valid = false;
			return;
		}
		this.zipFilePath = cachedPath;

		this.upTime.zipAttachSize = cachedFile.length();

		// The name must split into exactly five parts; e.g. cs_1234_<expUid>_u1_ab12cd34.zip gives
		// expUid at [2], uid "u1" at [3] and shortUid "ab12cd34" once ".zip" is cut from [4].
		String[] nameParts = cachedFilename.split("_");
		if (nameParts.length != 5) {
			this.valid = false;
			Logger.warn("[attach]cachedFilename invalid:" + cachedFilename);
			return;
		}
		this.expUid = nameParts[2];

		this.expUid = CodecUtil.toFixedHex(this.expUid, 32);
		this.uid = nameParts[3];
		this.shortUid = nameParts[4].split("\\.")[0];
		// The directory segment is lowercased with Locale.ROOT so the result does not depend on
		// the device locale.
		String upDirName = this.expUid.substring(0, 16).toLowerCase(Locale.ROOT);
		this.uriPath = "/" + upDirName + "/" + this.uid + "/" + nameParts[4];
		upTime.addLog("uriPath: " + uriPath);

		this.url = "https://" + domain + this.uriPath;
		this.sign = HashUtil.makeSign(this.expUid);
		this.signDate = HashUtil.makeSignDate(this.expUid);

		// Unlike the other constructors, the timing record gets only the 16-char directory name,
		// not the full expUid.
		this.upTime.expUid = upDirName;
	}

	/**
	 * Starts a new type-2 job for user paths joined by "|"; a null expUid or attachPaths throws,
	 * and the catch turns that into valid = false.
	 */
	public CrashAttachUpload(String uid, String shortUid, String expUid, String attachPaths) {
		try {
			this.seqId = CrashAttachUpload.sAttachIdSeq++;
			this.type = 2;
			this.uid = uid;
			// shortUid becomes the first 8 lowercase chars of its hash, and expUid has its dashes
			// stripped before toFixedHex and lowercasing.
			this.shortUid = HashUtil.makeHash(shortUid).substring(0, 8).toLowerCase(Locale.ROOT);
			this.expUid = expUid.replace("-", "");
			this.expUid = CodecUtil.toFixedHex(this.expUid, 32);
			this.expUid = this.expUid.toLowerCase(Locale.ROOT);

			this.userFilePaths = attachPaths.split("\\|");
			// Must follow the uid, shortUid and expUid assignments above, since prepareAttachFiles
			// builds file names from them.
			prepareAttachFiles(this.userFilePaths);

			this.upTime.expUid = this.expUid;
			this.upTime.type = this.type;
			this.upTime.totalStart = System.currentTimeMillis();

			// upRecord is filled before the token checks, so even a job that ends up invalid
			// carries a complete record.
			this.upRecord.uid = uid;
			this.upRecord.shortUid = this.shortUid;
			this.upRecord.expUid = this.expUid;
			this.upRecord.nextOperation = 0;
			this.upTime.step = 0;
			this.upRecord.createTime = this.upTime.totalStart;
			this.upRecord.attachFilePaths = this.attachFilePaths;
			this.upRecord.attachFileNames = this.attachFileNames;
			this.upRecord.zipFilePath = this.zipFilePath;

			// 获取并校验token
			CrashAttachManager attachManager = CrashAttachManager.getInstance();
			CrashAttachToken token = attachManager.getToken();
			if (token == null) {
				this.valid = false;
				Logger.warn("[attach] CrashAttachBean failed: token is null");
				return;
			}
			if (!token.isValid()) {
				this.valid = false;
				Logger.warn("[attach] CrashAttachBean failed: token invalid");
				return;
			}

			if (!(expUid != null && expUid.trim().length() > 0)) {
				this.valid = false;
				Logger.warn("[attach] CrashAttachBean failed: recordUid is empty");
				return;
			}

			// 初始化对象存储信息
			this.bucket = token.bucket;
			this.region = token.region;
			this.domain = token.domain;
			this.tmpSecretId = token.tmpSecretId;
			this.tmpSecretKey = token.tmpSecretKey;
			this.sessionToken = token.sessionToken;
			this.startTime = token.startTime;
			this.expiredTime = token.expiredTime;
			this.vendor = token.vendor;
			this.timeOffset = token.timeOffset;

			this.uriPath = "/" + this.expUid.substring(0, 16) + "/" + this.uid + "/" + this.shortUid + ".zip";
			upTime.addLog("uriPath: " + uriPath);

			this.url = "https://" + domain + this.uriPath;
			this.sign = HashUtil.makeSign(this.expUid);
			this.signDate = HashUtil.makeSignDate(this.expUid);
		} catch (Throwable tr) {
			Logger.logException(tr);
			this.valid = false;
		}
	}

	/**
	 * Works like the four-argument constructor, but uid and the hashed shortUid come from
	 * CrashConfig and type stays at its default 0; each failed check is also written to the upTime
	 * log.
	 */
	public CrashAttachUpload(String recordUid, String uploadPaths) {
		try {
			CrashConfig config = CrashConfig.getInstance();
			this.seqId = CrashAttachUpload.sAttachIdSeq++;
			this.uid = config.getUid();
			this.shortUid = HashUtil.makeHash(config.appKey).substring(0, 8).toLowerCase(Locale.ROOT);
			this.expUid = recordUid.replace("-", "");
			this.expUid = CodecUtil.toFixedHex(this.expUid, 32);
			this.expUid = this.expUid.toLowerCase(Locale.ROOT);

			this.userFilePaths = uploadPaths.split("\\|");
			prepareAttachFiles(this.userFilePaths);

			this.upTime.expUid = expUid;
			for (String userFilePath : this.userFilePaths) {
				upTime.addLog("userSetFilePath contains " + userFilePath);
			}
			this.upTime.type = this.type;
			this.upTime.totalStart = System.currentTimeMillis();

			this.upRecord.uid = uid;
			this.upRecord.shortUid = this.shortUid;
			this.upRecord.expUid = this.expUid;
			this.upRecord.nextOperation = 0;
			this.upTime.step = 0;
			this.upRecord.createTime = this.upTime.totalStart;
			this.upRecord.attachFilePaths = this.attachFilePaths;
			this.upRecord.attachFileNames = this.attachFileNames;
			this.upRecord.zipFilePath = this.zipFilePath;

			// 获取并校验token
			CrashAttachManager attachManager = CrashAttachManager.getInstance();
			CrashAttachToken token = attachManager.getToken();
			if (token == null) {
				this.valid = false;
				upTime.addLog("token is null");
				Logger.warn("[attach] CrashAttachBean failed: token is null");
				return;
			}
			if (!token.isValid()) {
				this.valid = false;
				upTime.addLog("token invalid");
				Logger.warn("[attach] CrashAttachBean failed: token invalid");
				return;
			}

			if (!(recordUid != null && recordUid.trim().length() > 0)) {
				this.valid = false;
				upTime.addLog("recordUid is empty");
				Logger.warn("[attach] CrashAttachBean failed: recordUid is empty");
				return;
			}

			// 初始化对象存储信息
			this.bucket = token.bucket;
			this.region = token.region;
			this.domain = token.domain;
			this.tmpSecretId = token.tmpSecretId;
			this.tmpSecretKey = token.tmpSecretKey;
			this.sessionToken = token.sessionToken;
			this.startTime = token.startTime;
			this.expiredTime = token.expiredTime;
			this.vendor = token.vendor;
			this.timeOffset = token.timeOffset;

			this.uriPath = "/" + this.expUid.substring(0, 16) + "/" + this.uid + "/" + this.shortUid + ".zip";
			upTime.addLog("uriPath: " + uriPath);

			this.url = "https://" + domain + this.uriPath;
			this.sign = HashUtil.makeSign(this.expUid);
			this.signDate = HashUtil.makeSignDate(this.expUid);
		} catch (Throwable tr) {
			Logger.logException(tr);
			upTime.addLog(tr.getMessage());
			this.valid = false;
		}
	}

	/**
	 * Lays out where each user file will be copied:
	 * attachDir/<prefix>cs_<seconds>_<expUid>_<uid>_<shortUid>_<index>[.ext], plus one shared .zip
	 * path without an index. For example, "/sdcard/log/a.txt" at index 0 with seconds 1234 becomes
	 * ..._1234_<expUid>_<uid>_<shortUid>_0.txt and keeps the display name "a.txt".
	 */
	private void prepareAttachFiles(String[] userFilePaths) {
		CrashAttachManager attachManager = CrashAttachManager.getInstance();
		String attachDir = attachManager.getAttachDir();
		String fileBaseName = attachDir + "/" + SdkUtil.getFilePrefix() + "cs_"
			+ System.currentTimeMillis() / 1000 + "_" + this.expUid + "_" + this.uid + "_" + this.shortUid;
		this.zipFilePath = fileBaseName + ".zip";
		this.attachFilePaths = new String[userFilePaths.length];
		this.attachFileNames = new String[userFilePaths.length];
		for (int i = 0; i < userFilePaths.length; ++i) {
			// 取扩展名
			int lastDotIndex = userFilePaths[i].lastIndexOf(".");
			// Requiring the dot past the file name's first char means a name like ".hidden", or a
			// dot only in a directory, gives no extension.
			if (lastDotIndex > userFilePaths[i].lastIndexOf("/") + 1) {
				String fileExt = userFilePaths[i].substring(lastDotIndex + 1);
				Logger.info("[attach] attachment file extension:[%s]", fileExt);

				this.attachFilePaths[i] = fileBaseName + "_" + i + "." + fileExt;
			} else {
				this.attachFilePaths[i] = fileBaseName + "_" + i;
			}

			int lastSlashIndex = userFilePaths[i].lastIndexOf("/");
			// A slash at index 0 is not treated as a separator, so "/a.txt" keeps the whole string
			// as its name.
			if (lastSlashIndex > 0) {
				this.attachFileNames[i] = userFilePaths[i].substring(lastSlashIndex + 1);
			} else {
				this.attachFileNames[i] = userFilePaths[i];
			}
		}
	}
}
