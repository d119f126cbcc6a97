package jaldalix.optional.aweme

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

/** Ticket Guard 协议常量与 Provider authority 解析。 */
object TicketGuardConfig {

    // ========== init result keys ==========

    private const val initStatusKey: String = "init_status"
    private const val initFinishKey: String = "init_finish"
    private const val initResultKey: String = "init_result"
    private val initStatusType: Int = 11

    // ========== csr + cert keys ==========

    private const val csrAndCertKey: String = "csr_and_cert"
    private const val csrKey: String = "csr"
    private const val certKey: String = "cert"
    private val csrAndCertType: Int = 12

    // ========== ticket + ts_sign keys ==========

    private const val ticketDataKey: String = "ticket_data"
    private const val ticketKey: String = "ticket"
    private const val tsSignKey: String = "ts_sign"
    private val ticketDataType: Int = 13

    private const val typeKey: String = "type"
    private const val signKey: String = "sign"
    private const val pathKey: String = "path"
    private const val unsignedKey: String = "unsigned"
    private const val encodedSignedKey: String = "encoded_signed"
    private val signType: Int = 14

    // ========== update ==========

    private const val updateTicketDataKey: String = "update_ticket_data"
    /**
     * updateTypeKey and updateTsSignKey carry the same strings as typeKey and tsSignKey. Update
     * messages therefore share those fields with query messages, and changing one constant without
     * its twin splits them.
     */
    private const val updateTypeKey: String = "type"
    private const val updateTsSignKey: String = "ts_sign"
    private const val updateCertDataKey: String = "cert"
    /**
     * Query types are 11 to 14 and update types are 21 and 22. All travel under the same "type"
     * key, so each code must stay distinct.
     */
    private val updateTicketType: Int = 21
    private val updateCertType: Int = 22
    private const val updateCertKey: String = "update_cert"

    // ========== 访问方法 ==========

    /**
     * 获取 initStatusType。
     *
     * @return initStatusType
     */
    @JvmStatic
    fun getInitStatusType(): Int = initStatusType

    /**
     * 获取 initStatusKey。
     *
     * @return initStatusKey
     */
    @JvmStatic
    fun getInitStatusKey(): String = initStatusKey

    /**
     * 获取 initFinishKey。
     *
     * @return initFinishKey
     */
    @JvmStatic
    fun getInitFinishKey(): String = initFinishKey

    /**
     * 获取 initResultKey。
     *
     * @return initResultKey
     */
    @JvmStatic
    fun getInitResultKey(): String = initResultKey

    /**
     * 获取 csrAndCertType。
     *
     * @return csrAndCertType
     */
    @JvmStatic
    fun getCsrAndCertType(): Int = csrAndCertType

    /**
     * 获取 csrAndCertKey。
     *
     * @return csrAndCertKey
     */
    @JvmStatic
    fun getCsrAndCertKey(): String = csrAndCertKey

    /**
     * 获取 csrKey。
     *
     * @return csrKey
     */
    @JvmStatic
    fun getCsrKey(): String = csrKey

    /**
     * 获取 certKey。
     *
     * @return certKey
     */
    @JvmStatic
    fun getCertKey(): String = certKey

    /**
     * 获取 ticketDataType。
     *
     * @return ticketDataType
     */
    @JvmStatic
    fun getTicketDataType(): Int = ticketDataType

    /**
     * 获取 ticketDataKey。
     *
     * @return ticketDataKey
     */
    @JvmStatic
    fun getTicketDataKey(): String = ticketDataKey

    /**
     * 获取 ticketKey。
     *
     * @return ticketKey
     */
    @JvmStatic
    fun getTicketKey(): String = ticketKey

    /**
     * 获取 tsSignKey。
     *
     * @return tsSignKey
     */
    @JvmStatic
    fun getTsSignKey(): String = tsSignKey

    /**
     * 获取 typeKey。
     *
     * @return typeKey
     */
    @JvmStatic
    fun getTypeKey(): String = typeKey

    /**
     * 获取 signType。
     *
     * @return signType
     */
    @JvmStatic
    fun getSignType(): Int = signType

    /**
     * 获取 signKey。
     *
     * @return signKey
     */
    @JvmStatic
    fun getSignKey(): String = signKey

    /**
     * 获取 pathKey。
     *
     * @return pathKey
     */
    @JvmStatic
    fun getPathKey(): String = pathKey

    /**
     * 获取 unsignedKey。
     *
     * @return unsignedKey
     */
    @JvmStatic
    fun getUnsignedKey(): String = unsignedKey

    /**
     * 获取 encodedSignedKey。
     *
     * @return encodedSignedKey
     */
    @JvmStatic
    fun getEncodedSignedKey(): String = encodedSignedKey

    /**
     * 获取 updateTicketType。
     *
     * @return updateTicketType
     */
    @JvmStatic
    fun getUpdateTicketType(): Int = updateTicketType

    /**
     * 获取 updateTicketDataKey。
     *
     * @return updateTicketDataKey
     */
    @JvmStatic
    fun getUpdateTicketDataKey(): String = updateTicketDataKey

    /**
     * 获取 updateTypeKey。
     *
     * @return updateTypeKey
     */
    @JvmStatic
    fun getUpdateTypeKey(): String = updateTypeKey

    /**
     * 获取 updateTsSignKey。
     *
     * @return updateTsSignKey
     */
    @JvmStatic
    fun getUpdateTsSignKey(): String = updateTsSignKey

    /**
     * 获取 updateCertDataKey。
     *
     * @return updateCertDataKey
     */
    @JvmStatic
    fun getUpdateCertDataKey(): String = updateCertDataKey

    /**
     * 获取 updateCertType。
     *
     * @return updateCertType
     */
    @JvmStatic
    fun getUpdateCertType(): Int = updateCertType

    /**
     * 获取 updateCertKey。
     *
     * @return updateCertKey
     */
    @JvmStatic
    fun getUpdateCertKey(): String = updateCertKey

    // ========== provider authority ==========

    /**
     * 获取 Ticket Guard ContentProvider 的 authority。
     *
     * @param context Context
     * @return authority；context 为 null 时返回空串，无法获取时返回默认约定值
     */
    @JvmStatic
    fun getProviderAuthority(context: Context?): String? = queryProviderAuthority(context)

    /**
     * 打印日志。
     *
     * @param message 日志内容
     */
    @JvmStatic
    fun logMessage(message: String) {
        // This only forwards to TicketGuardLogger. It adds no filtering or formatting.
        writeLog(message)
    }

    /**
     * 从 PackageManager 中已注册的 provider 读取 Ticket Guard provider authority。
     *
     * @param context Context
     * @return provider authority；若读取失败则返回默认约定值
     */
    @JvmStatic
    private fun queryProviderAuthority(context: Context?): String? {
        // Without a Context there is no package name to build the fallback from, so this returns
        // an empty string rather than the default authority. Callers must treat "" as no
        // authority.
        if (context == null) return ""

        // First try getting authority information from the ContentProvider registered in manifest
        val targetProviderName = "com.bytedance.android.sdk.bdticketguard.TicketGuardProvider"
        var authority: String? = null
        try {
            val pm = context.packageManager
            val pkgInfo = pm.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
            // When the package declares no providers the array is null and this throws. The catch
            // below then turns that into the fallback path.
            val providers = pkgInfo.providers!!
            for (providerInfo in providers) {
                // Providers are matched by class name, and the first match wins. TextUtils.equals
                // tolerates a null name.
                if (TextUtils.equals(
                        providerInfo.name,
                        targetProviderName
                    )
                ) {
                    // Android stores several authorities of one provider as a single ';'-separated
                    // string, and that string is returned unsplit.
                    authority = providerInfo.authority
                    break
                }
            }
        } catch (e: Exception) {
            // Any failure here, such as a missing package or no providers, is only logged. The
            // fallback authority is still produced.
            writeLog(
                "get authority failed, e=" + android.util.Log.getStackTraceString(e)
            )
        }

        // If the dynamic query fails, fallback to the default authority convention
        if (authority.isNullOrEmpty()) {
            // This runs for both a null and an empty manifest authority. Example: package
            // "com.example.app" gives "com.example.app.auth_token.SHARE_PROVIDER_AUTHORITY".
            authority =
                context.packageName + ".auth_token" + ".SHARE_PROVIDER_AUTHORITY"
        }
        writeLog(
            "getProviderAuthority, authority=$authority"
        )
        return authority
    }

    private fun writeLog(message: String) {
        TicketGuardLogger.log(message)
    }
}
