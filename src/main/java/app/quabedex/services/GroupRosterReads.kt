/*
 * Keeps one GroupRosterReader for the signed-in login and ready identity key, rebuilding it when
 * either changes, and runs open, validate, select and cancel against it on the main thread. open
 * resolves an artifact through the reader, then checks twice, before and after decoding, that the
 * coroutine is active, the login and key are unchanged and the receipt stamp still validates.
 * create builds the reader from AuthMgr, IdentityKeyMgr, SecureStore and API, and starts a
 * collector that cancels the reader when the key or login stops matching. errorCode turns reader
 * failures into string codes.
 */
package app.quabedex.services

import android.os.Looper
import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.GroupRoster
import app.quabedex.security.GroupRosterReadArtifact
import app.quabedex.security.GroupRosterStore
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.security.IdentityPublicKey
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

// Owns the group-roster reader for the current login and identity key; used from the main thread only.
class GroupRosterReads internal constructor(
    private val readLogin: () -> GroupRosterLogin?,
    private val identity: () -> IdentityPublicKey?,
    private val makeReader: (GroupRosterLogin, IdentityPublicKey, () -> Boolean) -> GroupRosterReader,
) {
    /**
     * A caller can keep the receipt and later pass it to validate(receipt) to recheck its stamp
     * against whatever reader is current.
     */
    data class Opened<T>(val value: T, val receipt: GroupRosterReader.Receipt)

    /**
     * Null before the first open and after cancel or retire; open replaces it whenever it no
     * longer matches the login and key.
     */
    private var reader: GroupRosterReader? = null

    private fun _main() = check(Looper.myLooper() == Looper.getMainLooper())
    /**
     * Clears the field only if it still holds v, so a newer reader created while v was in use is
     * kept.
     */
    private fun _retire(v: GroupRosterReader) { v.cancel(); if (reader === v) reader = null }
    private fun _unavailable(): Nothing = throw GroupRosterReader.Failure(GroupRosterReader.Reason.UNAVAILABLE)

    fun cancel() { _main(); reader?.cancel(); reader = null }

    fun select(revision: Long) { _main(); reader?.select(revision) }

    fun validate(budget: GroupRosterReadBudget) {
        _main()
        // Every stamp the budget hands to this callback is checked by the current reader; with no
        // reader the check fails as UNAVAILABLE.
        budget.validate { stamp ->
            reader?.validate(stamp) ?: throw GroupRosterReader.Failure(GroupRosterReader.Reason.UNAVAILABLE)
        }
    }

    fun validate(receipt: GroupRosterReader.Receipt) {
        _main()
        reader?.validate(receipt.stamp) ?: _unavailable()
    }

    // True while the signed-in login and identity key still match the ones the read was opened with.
    private fun openCurrent(login: GroupRosterLogin, expected: IdentityPublicKey): Boolean {
        val l = readLogin() ?: return false
        val p = identity() ?: return false
        // The login identity is compared by reference, so a new identity object with equal fields
        // counts as a change; key fields are compared by value.
        return l.identity === login.identity && l.environment == login.environment && p.safeId == expected.safeId &&
            p.signPK == expected.signPK && p.encPK == expected.encPK && p.keyVersion == expected.keyVersion
    }

    suspend fun <T> open(
        artifact: GroupRosterReadArtifact,
        budget: GroupRosterReadBudget,
        pin: Boolean = false,
        decode: (GroupRoster, IdentityPublicKey) -> T,
    ): Opened<T> {
        _main()
        val l = readLogin() ?: _unavailable()
        val p = identity() ?: _unavailable()
        // A key that is not valid for the login's safeId, or an empty token, fails the read before
        // any reader is built.
        if (!p.isValidFor(l.identity.safeId) || l.identity.token.isEmpty()) _unavailable()
        // Covers both a missing reader and one built for another login or key; cancel() stops the
        // old one before its replacement is made.
        if (reader?.matches(l, p) != true) {
            cancel()
            // The new reader gets a check bound to this exact login and key, so it can stop once
            // either changes.
            reader = makeReader(l, p) { openCurrent(l, p) }
        }
        val v = reader ?: _unavailable()
        // Passes the artifact to selectArtifact before resolving, only when the caller asks for a
        // pin.
        if (pin) v.selectArtifact(artifact)
        val receipt = v.resolve(artifact, budget)
        currentCoroutineContext().ensureActive()
        // resolve may suspend while the login or key changes; the reader is then retired and the
        // read ends as a cancellation, not a Failure.
        if (!openCurrent(l, p)) { _retire(v); throw CancellationException("Group roster artifact identity retired") }
        v.validate(receipt.stamp)
        val value = decode(receipt.node, p)
        currentCoroutineContext().ensureActive()
        // Same check after decode, so a value decoded under an identity that has since changed is
        // never returned.
        if (!openCurrent(l, p)) { _retire(v); throw CancellationException("Group roster artifact identity retired") }
        v.validate(receipt.stamp)
        return Opened(value, receipt)
    }

    companion object {
        private fun currentLogin(): GroupRosterLogin? {
            val auth = AuthMgr
            val session = auth.session ?: return null
            val scope = GroupRosterLogin(session, auth.beginLogin())
            // Returns null unless the scope reports itself current.
            return scope.takeIf { it.current() }
        }

        private fun currentPublicKey(): IdentityPublicKey? {
            val keys = IdentityKeyMgr
            val key = keys.publicKey.value
            // The key is returned only while the key manager state is READY.
            return key.takeIf { keys.state.value == IdentityKeyState.READY }
        }

        private fun createReader(
            kind: GroupRosterReadArtifact.Kind,
            login: GroupRosterLogin,
            identity: IdentityPublicKey,
            isCurrent: () -> Boolean,
        ): GroupRosterReader = GroupRosterReader(
            login = login,
            ownKey = identity,
            store = GroupRosterStore(SecureStore.shared(), login.environment.env, identity.safeId, isCurrent),
            transport = GroupRosterReader.Transport(
                { API.groupRosterSnapshot(it, login) },
                { s, e, l, al -> API.groupRosterChain(s, e, l, al, login) },
                { group, page, after, through, revision, limit, line ->
                    when (kind) {
                        GroupRosterReadArtifact.Kind.PAGE ->
                            API.pageHistoryChain(group, page, after, through, revision, limit, line, login)
                        GroupRosterReadArtifact.Kind.BOARD ->
                            API.boardHistoryChain(group, page, after, through, revision, limit, line, login)
                    }
                },
            ),
            isCurrent = isCurrent,
        )

        fun create(kind: GroupRosterReadArtifact.Kind): GroupRosterReads {
            val owner = GroupRosterReads(
                readLogin = ::currentLogin,
                identity = ::currentPublicKey,
                makeReader = { login, identity, current -> createReader(kind, login, identity, current) },
            )
            // Main.immediate keeps cancel() on the main thread, which _main() requires.
            CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).launch {
                combine(IdentityKeyMgr.state, IdentityKeyMgr.publicKey, AuthMgr.isLoggedIn) { state, publicKey, loggedIn ->
                    publicKey.takeIf { state == IdentityKeyState.READY && loggedIn }
                }.collect { publicKey ->
                    if (publicKey == null || owner.reader?.let { !it.login.current() || !it.matches(it.login, publicKey) } == true) {
                        owner.cancel()
                    }
                }
            }
            return owner
        }

        fun errorCode(error: Exception): String { (error as? GroupRosterReader.Failure)?.reason?.let { reason ->
            when (reason) {
                GroupRosterReader.Reason.INCOMPLETE -> return "group_roster_incomplete"
                GroupRosterReader.Reason.SECURITY -> return "group_roster_security"
                GroupRosterReader.Reason.UNAVAILABLE, GroupRosterReader.Reason.BUSY -> return "group_roster_unavailable"
                // An invalid read falls through to the envelope code below.
                GroupRosterReader.Reason.INVALID -> Unit
                // A retired read is rethrown as a cancellation with the failure as its cause, so
                // it never becomes an error code.
                GroupRosterReader.Reason.RETIRED -> throw CancellationException("Group roster artifact read retired", error)
            }
        }
        // Anything that is not a reader failure uses the envelope exception's own code, or
        // invalid_e2ee_envelope.
        return (error as? E2EEEnvelopeException)?.code ?: "invalid_e2ee_envelope" }
    }
}
