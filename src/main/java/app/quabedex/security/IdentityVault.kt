/*
 * Declares storage of an identity secret record and a pending replacement per environment and id.
 * Implementers supply six methods, and the meta, plan and entry variants fall back to them and
 * discard the extra argument.
 */
package app.quabedex.security

import app.quabedex.services.ServerEnv

/**
 * 身分私鑰保管介面。
 */
interface IdentityVault {
    fun save(env: ServerEnv, safeId: String, record: IdentitySecretRecord): Boolean
    fun load(env: ServerEnv, safeId: String): IdentitySecretRecord?
    fun savePending(env: ServerEnv, safeId: String, record: PendingIdentityRecord): Boolean
    /**
     * loadPendingEntry's default builds on this and tags every result MANUAL, so implementations
     * that keep reset metadata must override both.
     */
    fun loadPending(env: ServerEnv, safeId: String): PendingIdentityRecord?
    fun dropPending(env: ServerEnv, safeId: String): Boolean
    fun promote(env: ServerEnv, safeId: String, record: PendingIdentityRecord): Boolean

    /** 附帶重設來源的版本；預設忽略 meta。 */
    fun savePending(env: ServerEnv, safeId: String, record: PendingIdentityRecord, meta: PendingResetMeta): Boolean =
        savePending(env, safeId, record)

    /** 附帶升級計畫的版本；預設忽略 plan。 */
    fun promote(env: ServerEnv, safeId: String, record: PendingIdentityRecord, plan: PromotionPlan): Boolean =
        promote(env, safeId, record)

    /** 預設以 MANUAL 來源包裝 loadPending 的結果；無 pending 時回 null。 */
    fun loadPendingEntry(env: ServerEnv, safeId: String): PendingIdentityEntry? =
        loadPending(env, safeId)?.let { PendingIdentityEntry(it, PendingResetMeta.MANUAL) }
}
