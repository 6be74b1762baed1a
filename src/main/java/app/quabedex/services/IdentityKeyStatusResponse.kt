package app.quabedex.services

import app.quabedex.security.IdentityPublicKey

data class IdentityKeyStatusResponse(
    val _res: String,
    val found: Boolean,
    @ApiNullable(contract = "docs/api.10.e2ee.md missing-key response") val key: IdentityPublicKey?,
    // Optional CAS capability. Absent on older backends; treat missing as unsupported.
    @ApiNullable(contract = "docs/api.10.e2ee.md publish_cas capability (absent on old backends)")
    val publish_cas: Long? = null,
)
