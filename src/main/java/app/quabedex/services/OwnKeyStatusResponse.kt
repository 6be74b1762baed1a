/*
 * Models the key status reply, where found comes with a key that may be null. The later optional
 * fields default to null, so a payload that lacks them still constructs. Two derived flags turn
 * numeric capability values into booleans.
 */
package app.quabedex.services

import app.quabedex.security.IdentityPublicKey

/**
 * The flags compare exact values, not thresholds: a publish_cas of 2 makes supportsPublishCas
 * false, and a holder_proto of 1 or 3 makes supportsHolders false. An absent value always reads as
 * false.
 */
data class OwnKeyStatusResponse(
    val _res: String,
    val found: Boolean,
    @ApiNullable(contract = "docs/api.10.e2ee.md missing-key response")
    val key: IdentityPublicKey?,
    @ApiNullable(contract = "docs/api.10.e2ee.md publish_cas capability (absent on old backends)")
    val publish_cas: Long? = null,
    @ApiNullable(contract = "docs/api.10.e2ee.md holder_proto (absent on old backends)")
    val holder_proto: Long? = null,
    @ApiNullable(contract = "docs/api.10.e2ee.md holders (found only)")
    val holders: List<OwnKeyHolderWire>? = null,
    @ApiNullable(contract = "docs/api.10.e2ee.md holder_revision (found only)")
    val holder_revision: Long? = null,
    @ApiNullable(contract = "docs/api.10.e2ee.md holders_state (found only)")
    val holders_state: String? = null,
    @ApiNullable(contract = "docs/api.10.e2ee.md self registration (null when absent)")
    val self: OwnKeySelfWire? = null,
    @ApiNullable(contract = "docs/api.10.e2ee.md challenge (omitted when issuing failed)")
    val challenge: String? = null,
) {
    // True only when the backend advertises publish_cas = 1.
    val supportsPublishCas: Boolean
        get() = publish_cas != null && publish_cas == 1L

    /** True only when the backend advertises holder_proto = 2. */
    val supportsHolders: Boolean
        get() = holder_proto != null && holder_proto == 2L
}
