/*
 * Works out once per process whether the running process is the app's main process, and caches the
 * answer. isMainProcess gets the current process name from the ActivityManager entry whose pid
 * matches, or from /proc/<pid>/cmdline if that fails. It then counts the process as main only when
 * the name is non-null, has no ':' and equals the package name.
 */
package jaldalix.optional.aweme

import android.app.ActivityManager
import android.content.Context

import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader

/** Ticket Guard 主进程判定工具。 */
object MainProcessChecker {
    /**
     * Null means not yet computed; after the first isMainProcess call it holds the answer that
     * every later call returns.
     */
    var cachedMainProcess: Boolean? = null

    /**
     * 判断当前进程是否主进程（包名等于当前进程名且不含 ':'）。
     *
     * @receiver Context
     * @return true 表示主进程，false 表示子进程
     */
    fun Context.isMainProcess(): Boolean {
        if (cachedMainProcess == null) {
            synchronized(this) {
                // Checked again inside the lock so that threads which waited on the lock do not
                // recompute once the value is set.
                if (cachedMainProcess == null) {
                    val currentProcessName = getCurProcessName(this)
                    TicketGuardLogger.log(
                        "curProcessName=$currentProcessName"
                    )
                    // For package "a.b": name "a.b" gives true; "a.b:push" or a null name gives
                    // false.
                    cachedMainProcess = (currentProcessName != null
                            && !currentProcessName.contains(":")
                            && currentProcessName == this.packageName)
                }
            }
        }
        return cachedMainProcess!!
    }

    /**
     * 获取当前进程名。
     *
     * @param context Context
     * @return 当前进程名，无法获取时返回 null
     */
    private fun getCurProcessName(context: Context): String? {
        try {
            val pid = android.os.Process.myPid()
            val manager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // If no entry has this pid, the loop ends and the /proc fallback below is used.
            for (process in manager.runningAppProcesses) {
                if (process.pid == pid) {
                    return process.processName
                }
            }
        } catch (e: Exception) {
            TicketGuardLogger.log(
                "getCurProcessName error, e=" + android.util.Log.getStackTraceString(e)
            )
        }
        return getCurProcessNameFromProc()
    }

    private fun getCurProcessNameFromProc(): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(
                InputStreamReader(
                    FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"),
                    "iso-8859-1"
                )
            )
            val builder = StringBuilder()
            var char = reader.read()
            // Stops at the first NUL byte, which ends the name, or at -1 for end of file;
            // ISO-8859-1 turns each byte into one char.
            while (char > 0) {
                builder.append(char.toChar())
                char = reader.read()
            }
            return builder.toString()
        } catch (e: Throwable) {
            writeLog(
                "getCurProcessNameFromProc error, e=" + android.util.Log.getStackTraceString(
                    e
                )
            )
            // A null name here makes isMainProcess return false.
            return null
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
                writeLog(
                    "getCurProcessNameFromProc, cmdlineReader.close() error, e=" + android.util.Log.getStackTraceString(
                        e
                    )
                )
            }
        }
    }

    private fun writeLog(message: String) {
        TicketGuardLogger.log(message)
    }
}
