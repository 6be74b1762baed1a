/*
 * Reads a sender key's trust status through the injected `read` function and keeps the latest
 * result. Both checks overwrite the same field, so `untrustedCode` reports on whichever read ran
 * last.
 */
package app.quabedex.security

/**
 * 发送者信任读取：记住最近一次读到的 [ContactKeyTrustStatus]，供拒绝码使用。
 * 签名判定走 [senderKeyPinned]；拒绝码走 [untrustedSenderCode]，缺省 `key_unverified`。
 */
class SenderTrustSnapshot(
    private val read: (IdentityPublicKey) -> ContactKeyTrustStatus,
) {
    /** 最近一次读到的信任状态；未读取时为 null。 */
    private var status: ContactKeyTrustStatus? = null

    /** 读取信任状态并判定该身份密钥是否允许通信。 */
    fun trusted(key: IdentityPublicKey): Boolean {
        val current = read(key)
        // Stored before the result is returned, so even a passing check replaces an earlier
        // failing status.
        status = current
        return current.allowsCommunication
    }

    /** 读取信任状态并判定该身份密钥是否已 pin。 */
    fun pinned(key: IdentityPublicKey): Boolean {
        val current = read(key)
        status = current
        return senderKeyPinned(current)
    }

    /** 拒绝码；未读取或无对应码时缺省 `key_unverified`。 */
    fun untrustedCode(): String =
        status?.let { untrustedSenderCode(it) } ?: "key_unverified"
}
