/*
 * Builds a NearbyHandshake tied to the login session and login ticket that are active when it is
 * made. A bound key made from the session generation, ticket env and ticket generation ties the
 * shared v4Peers registry to that one login. Every callback handed to the handshake (signing, peer
 * key lookup, legacy allowance and peer recording) runs currentLogin again, so a handshake that
 * outlives its login stops signing and trusting peers.
 */
package app.quabedex.security

import app.quabedex.services.AuthMgr

object NearbyIdentityHandshake {
    private val v4Peers = NearbyV4Peers()

    fun make(
        purpose: NearbyHandshake.Purpose,
        context: String,
        timeoutMs: Long,
        role: NearbyHandshake.Role,
        rendezvousSecret: ByteArray,
        isCurrentContext: () -> Boolean = { true },
        isMember: (String) -> Boolean
    ): NearbyHandshake {
        // Fails with IllegalArgumentException when there is no session, before any login ticket is
        // begun.
        val session = requireNotNull(AuthMgr.session)
        val ticket = AuthMgr.beginLogin()
        // For example, session generation 3, ticket env A and ticket generation 7 give "3:A:7".
        val boundKey = "${session.generation}:${ticket.env}:${ticket.generation}"

        // Every callback re-checks that the login this handshake was made for is still the active one.
        fun currentLogin(): Boolean =
            AuthMgr.session === session
                && AuthMgr.isLoggedIn.value
                && AuthMgr.isLoginCurrent(ticket)
                && session.env == ticket.env
                && IdentityKeyMgr.state.value == IdentityKeyState.READY
                && isCurrentContext()

        // Binding must succeed before the handshake is built; a false result throws
        // IllegalStateException with the unauthorized_peer message.
        check(v4Peers.bind(boundKey, ::currentLogin)) {
            "unauthorized_peer"
        }
        return NearbyHandshake(
            purpose = purpose,
            context = context,
            epoch = timeoutMs,
            role = role,
            peerId = session.safeId,
            rendezvousSecret = rendezvousSecret,
            sign = { message ->
                check(currentLogin()) { "unauthorized_peer" }
                IdentityKeyMgr.sign(message)
            },
            permittedKey = { safeId ->
                val key = ContactKeyTrustStore.currentKey(safeId)
                if (currentLogin()
                    && isMember(safeId)
                    && key != null
                    && key.isValidFor(safeId)
                    && ContactKeyTrustStore.status(safeId, key).allowsCommunication
                ) {
                    SodiumCrypto.decode64(key.signPK)
                } else {
                    null
                }
            },
            allowLegacy = { peerId ->
                v4Peers.allowsLegacy(boundKey, peerId, ::currentLogin)
            },
            onV4Ready = { peerId ->
                check(v4Peers.record(boundKey, peerId, ::currentLogin)) { "unauthorized_peer" }
            }
        )
    }
}
