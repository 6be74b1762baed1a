/*
 * Holds secret material not yet active, plus the key version and bundle it is expected to carry.
 */
package app.quabedex.security

data class PendingIdentityRecord(
    /** 待激活的秘密材料。 */
    val secret: IdentitySecretRecord,
    /** 预期的 kv。 */
    val expectedKeyVersion: Long,
    /** 预期的 bundle 串。 */
    val expectedBundle: String,
) {
    override fun toString(): String {
        // 只输出 kv，不带秘密材料。
        return "PendingIdentityRecord(kv=$expectedKeyVersion, redacted)"
    }
}
