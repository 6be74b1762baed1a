/*
 * Classifies an observed peer identity key against the locally pinned key version and bundle. The
 * pin-based overload unwraps the read result and delegates to the numeric overload, and the roster
 * check requires every field to match exactly.
 */
package app.quabedex.security

object PeerKeyRule {

    const val SOURCE_CONTACT = "contact"
    const val SOURCE_PAGE = "page"
    const val SOURCE_ROSTER = "roster"
    const val SOURCE_SESSION = "session"

    fun decide(pin: ContactPinRead, key: IdentityPublicKey): PeerKeyVerdict =
        when (pin) {
            // A missing pin yields PINNED, the same verdict the numeric overload gives for a null
            // pinned kv or bundle.
            ContactPinRead.Absent -> PeerKeyVerdict.PINNED
            ContactPinRead.Unreadable -> PeerKeyVerdict.UNREADABLE
            is ContactPinRead.Present -> decide(
                pin.pin.keyVersion,
                pin.pin.bundle,
                key.keyVersion,
                key.bundle,
            )
        }

    /**
     * 只有 roster 成员与公钥的 safeId、kv、签名公钥、加密公钥完全一致时才算 SAME。
     */
    fun sessionRosterVerdict(member: GroupRoster.Member?, key: IdentityPublicKey): PeerKeyVerdict =
        if (member != null &&
            member.safeId == key.safeId &&
            member.keyVersion == key.keyVersion &&
            member.signPK == key.signPK &&
            member.encPK == key.encPK
        ) {
            PeerKeyVerdict.SAME
        } else {
            // 无成员或任一字段不一致都按 conflict 处理。
            PeerKeyVerdict.CONFLICT
        }

    fun decide(
        pinnedKv: Long?,
        pinnedBundle: String?,
        observedKv: Long,
        bundle: String,
    ): PeerKeyVerdict {
        if (pinnedKv == null || pinnedBundle == null) return PeerKeyVerdict.PINNED
        if (pinnedBundle == bundle && pinnedKv == observedKv) return PeerKeyVerdict.SAME
        // Example: with pinned kv 3 and bundle A, observed kv 4 gives ACCEPTED_NEWER whatever its
        // bundle, kv 3 with bundle B gives CONFLICT, and kv 2 with bundle B gives ROLLBACK.
        return when {
            observedKv > pinnedKv -> PeerKeyVerdict.ACCEPTED_NEWER
            observedKv == pinnedKv -> PeerKeyVerdict.CONFLICT
            // kv 较旧但 bundle 相同，按同一把钥处理；bundle 不同才是回退。
            pinnedBundle == bundle -> PeerKeyVerdict.SAME
            else -> PeerKeyVerdict.ROLLBACK
        }
    }
}
