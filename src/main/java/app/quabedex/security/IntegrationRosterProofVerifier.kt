/*
 * Checks page and notification roster proofs against a fixed snapshot of an approved integration
 * delegation. create checks the authorization, the owner's roster entry, the owner proof and the
 * delegation, then keeps copies of the context, authorization, delegation, delegate key and
 * members. verify compares each proof with its envelope and that snapshot, then checks the
 * signature with the delegate key.
 */
package app.quabedex.security

import app.quabedex.models.GroupRole
import app.quabedex.models.wire
import java.io.IOException

/** Verifies page/notification roster proofs signed by an approved integration delegate. */
class IntegrationRosterProofVerifier private constructor(val context: GroupRosterContext,
    private val authorization: IntegrationRosterAuthorization,
    private val delegation: IntegrationDelegation,
    private val acceptedAt: Long,
    private val delegatePK: ByteArray,
    private val members: Map<String, GroupRoster.Member>
) {
    fun sameAuthorization(value: IntegrationRosterAuthorization) = value == authorization
    @Throws(IOException::class)
    fun verify(proof: IntegrationRosterProof, envelope: E2EEEnvelopeV1): Boolean {
        // Any mismatch rejects the proof. A missing or zero envelope acceptedAt is allowed;
        // otherwise it must equal the stored value. For example, null passes, but 5 against a
        // stored 7 fails.
        if (!proof.isValid() || proof.authorizationHash != authorization.authorizationHash ||
            proof.context != context || envelope.proto != 2L ||
            envelope.delegation != delegation ||
            (envelope.acceptedAt ?: 0L) != 0L && envelope.acceptedAt != acceptedAt ||
            proof.fromId != authorization.ownerId || proof.fromId != envelope.fromId ||
            proof.toId != envelope.toId || proof.messageId != envelope.messageId ||
            proof.senderKeyVersion != envelope.senderKeyVersion ||
            proof.recipientKeyVersion != envelope.recipientKeyVersion ||
            proof.envelopeHash != GroupRosterProof.hash(envelope)
        ) return false
        // Both parties must be in the roster snapshot taken at create.
        val sender = members[proof.fromId] ?: return false
        val recipient = members[proof.toId] ?: return false
        // The signature must decode to exactly 64 bytes, or the proof fails.
        val signature = IntegrationDelegation.base64(proof.signature, 64) ?: return false
        // Key versions must match the snapshot, so a proof made under an older key version is
        // rejected.
        return sender.keyVersion == proof.senderKeyVersion &&
            recipient.keyVersion == proof.recipientKeyVersion &&
            SodiumCrypto.verify(signature, proof.canonical, delegatePK)
    }

    companion object {
        @Throws(E2EEEnvelopeException::class)
        fun create(authorization: IntegrationRosterAuthorization, delegation: IntegrationDelegation,
            approvedOwner: GroupRoster.Member, node: GroupRoster, expected: GroupRosterContext,
            acceptedAt: Long, history: IntegrationDelegationHistory): IntegrationRosterProofVerifier {
            // Only page and notification purposes are allowed, and the roster node must not be
            // older than the sequence the authorization approved.
            require(expected.purpose in setOf("page", "notification") &&
                expected.referenceAuthorId == authorization.ownerId &&
                node.sequence >= authorization.approvedSequence)
            val owner = requireNotNull(authorization.verifiedMember(delegation, node))
            // The caller's approved owner must match the verified owner's id, keys and key
            // version, and hold at least ADMIN role.
            require(approvedOwner.safeId == owner.safeId &&
                approvedOwner.role >= GroupRole.ADMIN.wire &&
                approvedOwner.keyVersion == owner.keyVersion &&
                approvedOwner.signPK == owner.signPK && approvedOwner.encPK == owner.encPK)
            // The result is thrown away; create only needs an owner proof verifier to exist for
            // this node and context.
            requireNotNull(GroupRosterOwnerProofVerifier.create(node, expected))
            // Checks the delegation against the owner's identity key and returns the delegate
            // public key used by verify.
            val delegate = delegation.verify(IdentityPublicKey(owner.safeId, owner.signPK,
                owner.encPK, "yino-key-v1:${owner.signPK}:${owner.encPK}", owner.keyVersion, 0),
                acceptedAt, history)
            // Members are keyed by safeId; if two members share an id, the last one wins.
            return IntegrationRosterProofVerifier(expected.copy(), authorization.copy(),
                delegation.copy(), acceptedAt, delegate.copyOf(),
                node.members.associateBy({ it.safeId }, { it.copy() }))
        }
    }
}
