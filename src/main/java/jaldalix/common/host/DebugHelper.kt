/*
 * Works out a cached debug level and an environment name for the host, and pushes the AppLog
 * device id into the AppLog service headers. getDebugLevel returns 2 when the config's debugMode
 * is set. Otherwise it reads the first line of a suffixed debug file in the external files dir,
 * and any missing, unparsable or out-of-range value is cached as -1. isEnabled builds on that
 * level. Every public method first defers to PatchProxy and returns early when the proxy is
 * non-null.
 */
package jaldalix.common.host

import android.content.Context

import com.apm.applog.AppLog
import com.bytedance.common.utility.io.IOUtils
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

object DebugHelper {
    /**
     * -2 means the level has not been computed yet. It is kept apart from -1 so that a failed
     * lookup is also cached and never retried.
     */
    private const val DEBUG_LEVEL_UNSET = -2
    private const val DEBUG_LEVEL_ERROR = -1
    private const val DID_KEY = "apm_insight_did"
    private const val APP_ID = "YOUR_APM_APP_ID"

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    private var debugLevel = DEBUG_LEVEL_UNSET
    private val didReported = AtomicBoolean(false)

    fun getEnvName(context: Context): String {
        var proxy = PatchProxy.proxy(
            arrayOf<Any>(context),
            this,
            changeQuickRedirect,
            false,
            "e9e69c97885b47540f3a31ec453837e1"
        )
        if (proxy != null) {
            return proxy.result as String
        }
        if (AppInfoUtil.isLocalTest(context)) {
            return "local_test"
        }
        return "osdk"
    }

    fun isEnabled(context: Context): Boolean {
        var proxy = PatchProxy.proxy(
            arrayOf<Any>(context),
            this,
            changeQuickRedirect,
            false,
            "fc13f0f56f328c6d085615e962bb49d5"
        )
        if (proxy != null) {
            return proxy.result as Boolean
        }
        // The stored level is only ever 2..7 or -1, so any successful lookup or a local-test build
        // enables debugging.
        return getDebugLevel(context) >= 0 || AppInfoUtil.isLocalTest(context)
    }

    /**
     * Debug level from the config or from the first line of the debug file in the
     * external files dir (accepted range 2..7); cached after the first call.
     */
    fun getDebugLevel(context: Context): Int {
        var proxy = PatchProxy.proxy(
            arrayOf<Any>(context),
            this,
            changeQuickRedirect,
            false,
            "861e58553f54eecfd19ca01cfd201c6f"
        )
        if (proxy != null) {
            return proxy.result as Int
        }
        // Once set, the cached value wins even if the config or the file changes later.
        if (debugLevel != DEBUG_LEVEL_UNSET) {
            return debugLevel
        }
        // The config's debugMode is checked before the file and always yields level 2.
        if (CommonCoreData.getInstance().config.debugMode) {
            debugLevel = 2
            return 2
        }
        var isr: InputStreamReader? = null
        var br: BufferedReader? = null
        try {
            val debugFileDir = context.getExternalFilesDir(null)
            val debugFile = File(
                debugFileDir, "jaldalix_debug" + DebugSettings.getInstance().config.debugFileSuffix
            )
            if (debugFile.isFile && debugFile.exists()) {
                isr = InputStreamReader(FileInputStream(debugFile))
                br = BufferedReader(isr)
                // An empty file makes readLine return null, and toInt then throws. Text like "abc"
                // or " 3" throws NumberFormatException. Both are caught below, and the level falls
                // back to -1.
                val lineTxt = br.readLine()
                val levelFromFile = lineTxt.toInt()
                // Example: a first line of "5" caches 5, while "9" is out of range and falls
                // through to the -1 path.
                if (levelFromFile in 2..7) {
                    debugLevel = levelFromFile
                    return levelFromFile
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // Both readers are closed on every path, including the early return inside the try.
            IOUtils.close(isr)
            IOUtils.close(br)
        }
        debugLevel = DEBUG_LEVEL_ERROR
        return debugLevel
    }

    fun reportDidToHeader() {
        var proxy = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            "2ddd98b4bb39d6b76f51d98627fa21f9"
        )
        if (proxy != null) {
            return
        }
        // The flag is checked before the did is fetched, so once it is set, later calls do
        // nothing.
        if (didReported.get()) return
        val did = AppLog.getInstance(APP_ID)?.did
        // A null or empty did leaves the flag unset, so a later call tries again.
        if (StringUtil.isNullOrEmpty(did)) {
            return
        }
        val map = HashMap<String, Any>()
        map[DID_KEY] = did!!
        // The flag is set after the header call whether or not getService returned a service.
        ServiceManager.getService(IAppLogService::class.java)?.setHeaderInfo(map)
        didReported.set(true)
    }

    fun getDid(): String {
        var proxy = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            "3f5435b5758bfbb19b32cfec9141b6e2"
        )
        if (proxy != null) {
            return proxy.result as String
        }
        // Returns an empty string when either the AppLog instance or its did is null.
        return AppLog.getInstance(APP_ID)?.did ?: ""
    }
}
