package app.quabedex.services

import app.quabedex.security.IdentityPublicKey

/** Batch of identity public keys returned by the server. */
internal data class IdentityKeyBatchResponse(
    val _res: String,
    val keys: List<IdentityPublicKey>
)
