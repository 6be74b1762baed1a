/*
 * Checks that a signed proof about an E2EE envelope was made by a member of one specific roster
 * node. create returns null unless the node matches the expected context, and keeps the node's
 * members keyed by safeId. verify binds the proof to the envelope's fields and hash, checks both
 * parties' key versions against that roster, and verifies the signature with the sender's signing
 * key.
 */
package app.quabedex.security

import java.io.IOException

class GroupRosterOwnerProofVerifier private constructor(
    val context: GroupRosterContext,
    private val members: Map<String, GroupRoster.Member>
) {
    companion object {
        fun create(node: GroupRoster, expected: GroupRosterContext): GroupRosterOwnerProofVerifier? {
            if (!expected.isValid || !node.isValid || node.environment != expected.environment || node.groupId != expected.groupId || node.groupNonce != expected.groupNonce || node.sequence != expected.sequence || node.nodeHash != expected.headHash) return null
            return GroupRosterOwnerProofVerifier(expected, node.members.associateBy { it.safeId }.mapValues { it.value.copy() })
        }
    }

    @Throws(IOException::class)
    fun verify(proof: GroupRosterProof, envelope: E2EEEnvelopeV1): Boolean {
        if (!proof.isValid || proof.context != context) return false
        // Envelopes with any proto other than 1 or with a delegation are refused, and every
        // identifying field plus the envelope hash must equal the proof's.
        if (envelope.proto != 1L || envelope.delegation != null || proof.fromId != envelope.fromId || proof.toId != envelope.toId || proof.messageId != envelope.messageId || proof.senderKeyVersion != envelope.senderKeyVersion || proof.recipientKeyVersion != envelope.recipientKeyVersion || proof.envelopeHash != GroupRosterProof.hash(envelope)) return false
        val sender = members[proof.fromId] ?: return false
        val recipient = members[proof.toId] ?: return false
        if (sender.keyVersion != proof.senderKeyVersion || recipient.keyVersion != proof.recipientKeyVersion) return false
        // If the sender key or the signature fails to decode, the result is false rather than an
        // exception.
        val signingPublicKey = IntegrationDelegation.base64(sender.signPK, 32) ?: return false
        val signature = IntegrationDelegation.base64(proof.signature, 64) ?: return false
        return SodiumCrypto.verify(signature, proof.canonical, signingPublicKey)
    }
}
