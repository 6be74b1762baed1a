package app.quabedex.security

// Signs a body with the bound identity key manager.
internal class GroupRosterSigner(
    private val signer: IdentityKeyMgr,
) : (ByteArray) -> ByteArray {
    /**
     * The body is passed to the key manager as given.
     */
    override fun invoke(body: ByteArray): ByteArray = signer.sign(body)
}
