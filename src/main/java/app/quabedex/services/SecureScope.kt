package app.quabedex.services

// Builds the secure-storage keys used by the app, separated per server
// environment: PROD keys are left as they are, DEV keys carry DEV_SEGMENT.
object SecureScope {

    private const val ACCEPT = "accept"

    // Suffix / segment marking a dev-server key or owner id.
    const val DEV_SEGMENT = "@dev"

    private const val FIND_ME = "findme"
    private const val GROUP_ROSTER = "group_roster"
    const val GROUP_ROSTER_ROOT = "group_roster."
    private const val HISTORY_RETENTION = "history_retention"
    private const val IDENTITY = "identity"
    private const val IDENTITY_PENDING = "identity_pending"
    private const val LOCATION_CONSENT = "location_consent"
    private const val OWN_KEYS = "ownkeys"
    private const val OWN_KEY_AUTO_RESET = "own_key_auto_reset"
    private const val OWN_KEY_HOLDER = "own_key_holder"
    private const val PIN = "pin"
    private const val PIN_ARCHIVE = "pinarchive"
    const val PIN_ARCHIVE_ROOT = "pinarchive."
    private const val SAFE_ID = "safe_id"
    private const val TIX_OWNER = "tix_owner"
    private const val TIX_UNREAD = "tix_unread_v1"
    private const val TOKEN = "token"
    private const val USER = "user"

    // --- Login entries ---------------------------------------------------

    fun token(env: ServerEnv): String = authKey(TOKEN, env)
    fun user(env: ServerEnv): String = authKey(USER, env)
    fun safeId(env: ServerEnv): String = authKey(SAFE_ID, env)

    fun authKeys(env: ServerEnv): Set<String> = setOf(token(env), user(env), safeId(env))

    fun loginEntries(env: ServerEnv, safeId: String, userJson: String, token: String): Map<String, String> =
        mapOf(
            this.token(env) to token,
            this.safeId(env) to safeId,
            this.user(env) to userJson
        )

    // --- Cleanup filters -------------------------------------------------

    // Matches the keys to delete on logout: the auth keys, the find-me entries
    // (of this account, or all of them when no account is known), the accept
    // entries and the own-key holder of this account.
    fun logoutRemoves(env: ServerEnv, safeId: String?): (String) -> Boolean {
        val keys = authKeys(env)
        // The find-me prefix has no env part, so with a null safeId every find-me entry of both
        // envs matches.
        val findMePrefix = if (safeId != null) "$FIND_ME.$safeId." else "$FIND_ME."
        return { key: String ->
            keys.contains(key) ||
                key.startsWith(findMePrefix) ||
                _belongs(key, ACCEPT, env, safeId) ||
                (_belongs(key, OWN_KEY_HOLDER, env, null) &&
                    (safeId == null || key == ownKeyHolder(env, safeId)))
        }
    }

    // Everything removed on logout, plus the account's own keys, its
    // auto-reset flag and its location consents.
    fun accountDeletionRemoves(env: ServerEnv, safeId: String): (String) -> Boolean {
        // Built on the logout filter, so deleting an account always removes at least what logout
        // does.
        val removedOnLogout = logoutRemoves(env, safeId)
        val accountKeys = setOf(ownKeys(env, safeId), ownKeyAutoReset(env, safeId))
        return { key: String ->
            removedOnLogout(key) ||
                accountKeys.contains(key) ||
                _belongs(key, LOCATION_CONSENT, env, safeId)
        }
    }

    // --- Per-owner entries -----------------------------------------------

    fun acceptPrefix(env: ServerEnv, owner: String) = "${_base(ACCEPT, env)}$owner."
    fun accept(env: ServerEnv, owner: String, peer: String) = acceptPrefix(env, owner) + peer

    fun groupRoster(env: ServerEnv, owner: String) = _base(GROUP_ROSTER, env) + owner

    fun historyRetention(env: ServerEnv, safeId: String) = _base(HISTORY_RETENTION, env) + safeId

    fun identity(env: ServerEnv, safeId: String) = _base(IDENTITY, env) + safeId
    fun identityPending(env: ServerEnv, safeId: String) = _base(IDENTITY_PENDING, env) + safeId

    fun locationConsentPrefix(env: ServerEnv, owner: String) = "${_base(LOCATION_CONSENT, env)}$owner."
    fun locationConsent(env: ServerEnv, owner: String, peer: String) =
        locationConsentPrefix(env, owner) + peer

    fun ownKeyAutoReset(env: ServerEnv, owner: String) = _base(OWN_KEY_AUTO_RESET, env) + owner
    fun ownKeyHolder(env: ServerEnv, owner: String) = _base(OWN_KEY_HOLDER, env) + owner
    fun ownKeys(env: ServerEnv, owner: String) = _base(OWN_KEYS, env) + owner

    fun tixOwner(env: ServerEnv, safeId: String) = _base(TIX_OWNER, env) + safeId
    fun tixUnread(env: ServerEnv, safeId: String) = _base(TIX_UNREAD, env) + safeId

    // --- Page pins -------------------------------------------------------

    fun pinPrefix(env: ServerEnv, owner: String) = "${_base(PIN, env)}$owner."
    fun pin(env: ServerEnv, owner: String, peer: String) = pinPrefix(env, owner) + peer

    fun pinArchivePrefix(env: ServerEnv, owner: String) = "${_base(PIN_ARCHIVE, env)}$owner."
    fun pinArchive(env: ServerEnv, owner: String, peer: String) = pinArchivePrefix(env, owner) + peer

    // The peer part of a pin-archive key (after the owner segment), or null
    // if [key] is not a pin-archive key or has no peer part.
    fun pinArchivePeer(key: String): String? {
        if (!key.startsWith(PIN_ARCHIVE_ROOT)) return null
        val afterEnvOrPrefix =
            key.removePrefix(_base(PIN_ARCHIVE, ServerEnv.DEV)).takeIf { it != key }
                ?: key.removePrefix(PIN_ARCHIVE_ROOT)
        // Drops the owner segment up to the first '.', so "a.b" gives "b". A key with no '.' or
        // nothing after it gives null.
        return afterEnvOrPrefix.substringAfter('.', "").takeIf { it.isNotEmpty() }
    }

    // --- Page bindings ---------------------------------------------------

    fun pageBindingOwner(env: ServerEnv, safeId: String): String =
        if (env == ServerEnv.DEV) "$DEV_SEGMENT.$safeId" else safeId

    // Whether a stored page-binding owner was written for the given env.
    fun ownsPageBinding(env: ServerEnv, owner: String): Boolean {
        // A DEV owner looks like "@dev.42"; any owner without that prefix counts as PROD.
        val isDevOwned = owner.startsWith("$DEV_SEGMENT.")
        return isDevOwned == (env == ServerEnv.DEV)
    }

    // --- Internal helpers -------------------------------------------------

    private fun authKey(name: String, env: ServerEnv) = when (env) {
        // Auth keys take DEV_SEGMENT as a suffix, not a segment: "token" becomes "token@dev".
        ServerEnv.PROD -> name
        ServerEnv.DEV -> "$name$DEV_SEGMENT"
    }

    private fun _base(root: String, env: ServerEnv) = when (env) {
        ServerEnv.PROD -> "$root."
        ServerEnv.DEV -> "$root.$DEV_SEGMENT."
    }

    // True if [key] lies under [root] for [env] (and [owner], if given).
    // A PROD match must not be a DEV key of the same root.
    private fun _belongs(key: String, root: String, env: ServerEnv, owner: String?): Boolean {
        val base = _base(root, env)
        val ownerPart = owner?.let { "$it." } ?: ""
        if (key.startsWith(base + ownerPart)) {
            val dev = ServerEnv.DEV
            if (env == dev || !key.startsWith(_base(root, dev))) {
                return true
            }
        }
        return false
    }
}
