/*
 * Decides for each resign item whether its old delegation certificate is re-signed automatically,
 * needs manual approval, or is skipped. Structural checks run first, then the earlier owner public
 * key is looked up and the signature is verified.
 */
package app.quabedex.security

object DelegationResignRules {
    fun classify(
        item: ResignItem,
        ownerId: String,
        checkerKeyVersion: Long,
        lookup: (Long) -> String?,
        verify: (ByteArray, ByteArray, ByteArray) -> Boolean,
    ): ResignDecision {
        val old = item.certificate ?: return ResignDecision.Skip
        // All fields must match the item, and the certificate must come from an older owner key:
        // ownerKeyVersion 2 with checker version 3 passes, while 3 with 3 is skipped.
        val structuralMatch = IntegrationDelegationSigner.wellFormed(old) &&
            old.ownerId == ownerId &&
            old.apiKeyId == item.apiKeyId &&
            old.delegateVersion == item.predecessorVersion &&
            checkerKeyVersion > 0 &&
            old.ownerKeyVersion < checkerKeyVersion &&
            IntegrationDelegationSigner.validHash(item.predecessorHash) &&
            IntegrationDelegationSigner.hash(old) == item.predecessorHash
        if (!structuralMatch) return ResignDecision.Skip

        // Without the owner's earlier public key the certificate cannot be checked, so it needs a manual approval.
        val previousPublicKey = lookup(old.ownerKeyVersion)
            ?: return ResignDecision.Reapprove(old)
        val publicKey = IntegrationDelegationSigner.decode(previousPublicKey, 32)
            ?: return ResignDecision.Reapprove(old)
        val signature = requireNotNull(IntegrationDelegationSigner.decode(old.ownerSignature, 64))
        // A verifier that throws counts as a failed check, so the result is Skip rather than an
        // error.
        val verified = try {
            verify(signature, IntegrationDelegationSigner.canonical(old), publicKey)
        } catch (e: Exception) {
            false
        }
        return if (verified) ResignDecision.Auto(old) else ResignDecision.Skip
    }
}
