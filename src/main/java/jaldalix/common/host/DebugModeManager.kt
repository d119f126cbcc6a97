/*
 * Turns on debug aids when debug mode is set in the core config and no DevTools service can be
 * loaded: a network interceptor, crash capture to serialized cache files, and a crash viewer
 * opened on the next launch. start() handles only the interceptor. init(context) stores the
 * context, shows a reminder dialog and installs the crash handler, and all file and preference
 * work depends on that context. A crash is written to disk and flagged in preferences, then a
 * background handler shows a toast and forwards the crash to the previous handler; opening the
 * viewer clears the flag.
 */
package jaldalix.common.host

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.widget.Toast
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService
import com.bytedance.ttgame.tob.common.host.main.debug.DebugModeActivity
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections
import java.util.Date

object DebugModeManager : Thread.UncaughtExceptionHandler {
    private const val TAG = "DebugModeManager"
    private const val PREFS_NAME = "debug_mode_prefs"
    private const val KEY_LAST_CRASH = "last_crash_happened"

    private const val DEV_TOOLS_SERVICE_CLASS = "com.bytedance.ttgame.tob.optional.devtools.api.IDevToolsService"

    // ---------- Lazy init ----------
    private val handler: Handler by lazy { HandlerProvider.createHandler() }
    /**
     * Handler that was the default before this one; crashes are forwarded to it, and when it is
     * null nothing runs after this handler.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null
    private var started = false
    private var initialized = false
    private var mContext: Context? = null
    /**
     * Lookup result cache: null until first read, then fixed for the process, so a service
     * registered later is not seen.
     */
    private var devToolsAvailable: Boolean? = null

    private val isDevToolsAvailable: Boolean
        get() {
            devToolsAvailable?.let { return it }
            val available = checkDevToolsService()
            devToolsAvailable = available
            return available
        }

    private fun checkDevToolsService(): Boolean {
        return try {
            @Suppress("UNCHECKED_CAST")
            val clazz = Class.forName(DEV_TOOLS_SERVICE_CLASS) as Class<IService>
            ServiceManager.getService(clazz) != null
        } catch (t: Throwable) {
            ALogger.d(TAG, "not found devtools", t)
            false
        }
    }

    /**
     * True only when the config flag is on and DevTools is absent; gates the interceptor, the
     * crash handler and the last-crash button.
     */
    private val isDebugOnlyMode: Boolean
        get() = CommonCoreData.getInstance().config.debugMode && !isDevToolsAvailable

    /**
     * True if either source enables debugging; it gates only the reminder dialog.
     */
    private val isDebugModeEnabled: Boolean
        get() = CommonCoreData.getInstance().config.debugMode || isDevToolsAvailable

    /**
     * 启动入口（仅注册拦截器）
     * 如果存在 DevTools 服务，则不注册拦截器
     */
    fun start() {
        // The flag makes repeat calls do nothing, so the interceptor is added at most once.
        if (started) return
        started = true
        registerInterceptor()
    }

    private fun registerInterceptor() {
        if (isDebugOnlyMode) {
            // Passes a function reference that builds a new DebugModeInterceptor each time it is
            // called.
            ServiceManager.getService(IRetrofitService::class.java)
                .addInterceptor(DebugModeManager::createInterceptor)
        }
    }

    private fun createInterceptor(): Interceptor {
        return DebugModeInterceptor()
    }

    /**
     * 初始化入口（需调用方提供context）
     * 如果存在 DevTools 服务，则不接管崩溃处理
     */
    fun init(context: Context) {
        if (initialized) {
            return
        }
        initialized = true
        // Must be set before the dialog, the crash handler or any crash-file access, since all of
        // them read it.
        mContext = context
        showRemindDialog()
        installCrashHandler()
    }

    // ---------- Dialog ----------
    private fun showRemindDialog() {
        if (isDebugModeEnabled) {
            val builder = AlertDialog.Builder(mContext)
            builder.setTitle("Debug Mode")
            builder.setMessage(DynamicR.getResId("debug_mode_remind_message", "string"))
            builder.setCancelable(false)
            builder.setPositiveButton("知道了", DebugModeManager::onRemindConfirm)
            if (isDebugOnlyMode) {
                builder.setNegativeButton("查看上一次崩溃栈", DebugModeManager::onViewLastCrashClick)
            }
            builder.show()
        }
    }

    private fun onRemindConfirm(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
    }

    private fun onViewLastCrashClick(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
        openCrashActivity()
    }

    // ---------- Crash handler ----------
    private fun installCrashHandler() {
        if (isDebugOnlyMode) {
            // Skips this when the object is already the default, which would otherwise store
            // itself as defaultHandler and forward crashes to itself endlessly.
            if (Thread.getDefaultUncaughtExceptionHandler() != this) {
                defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
                Thread.setDefaultUncaughtExceptionHandler(this)
            }
            // The flag was set by an earlier crash, so the viewer opens automatically;
            // openCrashActivity clears it.
            if (hasLastCrash()) {
                Toast.makeText(mContext, DynamicR.getResId("debug_mdoe_showing_recent_crash_message", "string"), Toast.LENGTH_SHORT).show()
                openCrashActivity()
            }
        }
    }

    private fun openCrashActivity() {
        // Cleared before launching so the viewer is not reopened on every later init.
        setLastCrashFlag(false)
        val intent = Intent(mContext, DebugModeActivity::class.java)
        // NEW_TASK is needed because mContext may not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        mContext?.startActivity(intent)
    }

    /** 发生异常时调用 */
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        ALogger.d(TAG, thread.toString())
        ALogger.d(TAG, Log.getStackTraceString(throwable))

        // Written on the crashing thread before anything is posted, so the record exists even if
        // the process dies soon after.
        saveCrash(throwable, newCrashFile())
        setLastCrashFlag(true)

        handler.post(DebugModeManager::showRecordToast)
        // The 2000 ms delay lets the toast appear before the previous handler, which may end the
        // process, runs.
        handler.postDelayed({ notifyPreviousHandler(thread, throwable) }, 2000)
    }

    private fun showRecordToast() {
        Toast.makeText(mContext, DynamicR.getResId("debug_mode_record_crash_information", "string"), Toast.LENGTH_SHORT).show()
    }

    private fun notifyPreviousHandler(thread: Thread, throwable: Throwable) {
        defaultHandler?.uncaughtException(thread, throwable)
    }

    private fun hasLastCrash(): Boolean {
        return mContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.getBoolean(KEY_LAST_CRASH, false) ?: false
    }

    private fun setLastCrashFlag(flag: Boolean) {
        val editor = mContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.edit()
        editor?.putBoolean(KEY_LAST_CRASH, flag)
        // commit writes synchronously, so a flag set during a crash reaches disk before the
        // process ends.
        editor?.commit()
    }

    // ---------- Crash cache I/O ----------
    private fun getCrashDir(): File {
        // Requires init to have run; with mContext null, the !! throws, including when called from
        // getCrashRecords.
        val path = mContext!!.cacheDir.toString() + File.separator + "crash"
        val dir = File(path)
        if (!dir.exists()) dir.mkdir()
        return dir
    }

    private fun newCrashFile(): File {
        // Date.toString has one-second resolution, so two crashes in the same second use the same
        // name and the second replaces the first.
        return File(getCrashDir().toString() + File.separator + Date().toString())
    }

    fun getCrashRecords(): List<CrashRecord> {
        val files = getCrashDir().listFiles()
        val list = ArrayList<CrashRecord>()
        // listFiles returns null when the directory cannot be listed, which gives an empty result.
        if (files == null) return list

        for (file in files) {
            val serializable = readCrash(file)
            // Files that fail to read or hold something other than a Throwable are skipped and
            // left in place.
            if (serializable is Throwable) {
                list.add(CrashRecord(serializable, file.lastModified()))
            }
        }
        // Reverses CrashRecord's natural ordering.
        Collections.sort(list, Collections.reverseOrder())
        return list
    }

    private fun saveCrash(serializable: Serializable, file: File): Boolean {
        var oos: ObjectOutputStream? = null
        var fos: FileOutputStream? = null
        return try {
            fos = FileOutputStream(file)
            oos = ObjectOutputStream(fos)
            oos.writeObject(serializable)
            oos.flush()
            true
        } catch (e: IOException) {
            ALogger.d(TAG, e.toString())
            false
        } finally {
            closeSafety(oos)
            closeSafety(fos)
        }
    }

    private fun readCrash(file: File?): Serializable? {
        // Null, missing or directory input returns null without opening anything.
        if (file == null || !file.exists() || file.isDirectory) return null

        var fis: FileInputStream? = null
        var ois: ObjectInputStream? = null
        var serializable: Serializable? = null

        try {
            fis = FileInputStream(file)
            ois = ObjectInputStream(fis)
            serializable = ois.readObject() as Serializable
        } catch (e: IOException) {
            // InvalidClassException means the stored class no longer matches, so the file is
            // deleted and not read again; other read failures keep the file.
            if (e is InvalidClassException) file.delete()
            ALogger.d(TAG, e.toString())
        } catch (e: ClassNotFoundException) {
            ALogger.d(TAG, e.toString())
        } finally {
            closeSafety(ois)
            closeSafety(fis)
        }
        return serializable
    }

    /**
     * Close failures are only logged, so the finally blocks that call this never throw.
     */
    private fun closeSafety(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
                ALogger.d(TAG, e.toString())
            }
        }
    }
}
