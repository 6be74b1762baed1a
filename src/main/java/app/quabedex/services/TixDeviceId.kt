/*
 * Keeps one feedback device UUID per account in secure storage, scoped by environment and safe ID.
 * Creation runs under SessionPinLock and only for the session the caller captured.
 */
package app.quabedex.services

import java.util.UUID

/**
 * Owner-scoped feedback device UUID.
 */
internal class TixDeviceId(
    private val secure: () -> SecureStore = { SecureStore.shared() },
    private val newId: () -> String = { UUID.randomUUID().toString() },
    private val report: (String) -> Unit = { Logger.warning(it, "TixDeviceId") },
) {
    // Returns true or false for a stored ID, or null when the read throws, so callers can tell an
    // unknown state from "no ID yet".
    fun exists(account: TixAccount): Boolean? =
        try {
            secure().read(SecureScope.tixOwner(account.env, account.safeId)) != null
        } catch (error: Exception) {
            report("Feedback device ID state unknown type=${error::class.simpleName}")
            null
        }

    fun getOrCreate(
        account: TixAccount,
        expected: AuthSession,
        current: () -> AuthSession? = { AuthMgr.session },
    ): String? =
        SessionPinLock.withLock {
            // The login changed since the caller captured it: no ID for a stale owner.
            if (current() !== expected || TixAccount.of(expected) != account) {
                return@withLock null
            }
            val safeId = account.safeId
            if (safeId.isBlank()) throw IllegalArgumentException("tix_requires_account")
            // The scope comes from the same env and safe ID that exists() reads, so both see the
            // same stored value; newId is passed for the store to use when it creates one.
            secure().getOrCreate(SecureScope.tixOwner(account.env, safeId), newId = newId)
        }

    companion object {
        /** Created on first use. */
        val shared: TixDeviceId by lazy { TixDeviceId() }
    }
}
