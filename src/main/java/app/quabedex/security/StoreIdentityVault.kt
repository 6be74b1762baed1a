/*
 * Implements IdentityVault by forwarding each call to IdentitySecretStore with the same arguments
 * plus a SecureStore. The store is fetched from the factory on every call instead of being held,
 * so each operation uses whatever the factory returns at that moment. By default that is
 * SecureStore.shared().
 */
package app.quabedex.security

import app.quabedex.services.SecureStore
import app.quabedex.services.ServerEnv

internal class StoreIdentityVault(
    private val store: () -> SecureStore = { SecureStore.shared() },
) : IdentityVault {
    override fun loadPendingEntry(env: ServerEnv, safeId: String): PendingIdentityEntry? =
        IdentitySecretStore.loadPendingEntry(env, safeId, store())

    // This overload also passes PendingResetMeta through; the savePending below omits it.
    override fun savePending(env: ServerEnv, safeId: String, record: PendingIdentityRecord, meta: PendingResetMeta): Boolean =
        IdentitySecretStore.savePending(env, safeId, record, store(), meta)

    override fun load(env: ServerEnv, safeId: String): IdentitySecretRecord? =
        IdentitySecretStore.load(env, safeId, store())

    override fun loadPending(env: ServerEnv, safeId: String): PendingIdentityRecord? =
        IdentitySecretStore.loadPending(env, safeId, store())

    override fun save(env: ServerEnv, safeId: String, record: IdentitySecretRecord): Boolean =
        IdentitySecretStore.save(env, safeId, record, store())

    override fun savePending(env: ServerEnv, safeId: String, record: PendingIdentityRecord): Boolean =
        IdentitySecretStore.savePending(env, safeId, record, store())

    // Delegates to promotePending, moving a pending record into place.
    override fun promote(env: ServerEnv, safeId: String, record: PendingIdentityRecord): Boolean =
        IdentitySecretStore.promotePending(env, safeId, record, store())

    // The same as the promote above, but it also hands the PromotionPlan through.
    override fun promote(env: ServerEnv, safeId: String, record: PendingIdentityRecord, plan: PromotionPlan): Boolean =
        IdentitySecretStore.promotePending(env, safeId, record, store(), plan)

    override fun dropPending(env: ServerEnv, safeId: String): Boolean =
        IdentitySecretStore.dropPending(env, safeId, store())
}
