/*
 * Publishes the next signed roster node once the user has consented. It first checks that neither
 * the snapshot nor the stored checkpoint has moved since consent. It then builds and signs the
 * node, verifies it locally, submits it, and checks that the server returns exactly that node.
 * Finally it records the node in the store and resynchronizes. Any mismatch throws a CONFLICT
 * failure.
 */
package app.quabedex.security

import app.quabedex.security.GroupRosterCoordinator.Failure as failRoster

internal suspend fun GroupRosterCoordinator.confirmSignatureStep(
    consent: GroupRosterCoordinator.SignatureConsent,
    signing: GroupRosterCoordinator.Signing
): GroupRosterCoordinator.Outcome {
    val current = _snapshot()
    if (current != consent.snapshot || store.checkpoint(groupId) != consent.expected) throw failRoster(GroupRosterCoordinator.Reason.CONFLICT)
    val key = signing.identity() ?: throw failRoster(GroupRosterCoordinator.Reason.CONFLICT)
    if (!_matches(key, consent.signer)) throw failRoster(GroupRosterCoordinator.Reason.CONFLICT)
    // On reset the node starts a fresh chain: sequence 1, empty previousHash, and resetFromHash
    // set to the old head's hash. Otherwise a head at sequence 4 yields sequence 5, linked by that
    // head's nodeHash.
    val head = if (consent.reset) null else consent.snapshot.head
    val unsigned = GroupRoster(
        proto = 1,
        environment = login.environmentName,
        groupId = groupId,
        groupNonce = consent.nonce,
        resetFromHash = if (consent.reset) consent.snapshot.headHash else head?.resetFromHash.orEmpty(),
        sequence = (head?.sequence ?: 0) + 1,
        previousHash = head?.nodeHash.orEmpty(),
        members = consent.snapshot.members,
        signerId = consent.signer.safeId,
        signerKeyVersion = consent.signer.keyVersion,
        signature = ""
    )
    _guard()
    val unsignedBytes = signing.sign(unsigned.canonical)
    val roster = unsigned.copy(signature = SodiumCrypto.b64(unsignedBytes))
    _guard()
    // The identity is read again after the suspending sign call, so a key that changed during
    // signing is caught before submission.
    if (
        !roster.verify(head, login.environmentName, groupId, consent.nonce) ||
        signing.identity() != key
    ) throw failRoster(GroupRosterCoordinator.Reason.CONFLICT)
    val snapshot = transport.submit(consent.snapshot, roster, consent.reset)
    _guard()
    if (
        !snapshot.valid(groupId, login.environmentName) ||
        snapshot.head != roster ||
        snapshot.members != roster.members ||
        snapshot.dirty ||
        snapshot.revision != consent.snapshot.revision
    ) throw failRoster(GroupRosterCoordinator.Reason.CONFLICT)
    // With no reset and no existing head or expected checkpoint, the node is stored as a genesis
    // node.
    if (consent.reset) store.acceptReset(roster, consent.expected)
    else if (head != null && consent.expected != null) store.advance(consent.expected, head, listOf(roster))
    else store.acceptGenesis(roster)
    return _synchronize(GroupRosterCoordinator.Budget())
}
