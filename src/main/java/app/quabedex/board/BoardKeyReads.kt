/*
 * Opens board key envelopes through a group roster read pipeline: open hands the envelope and
 * budget to GroupRosterReads, whose callback passes the roster and writer to envelope.open
 * together with the box opener. shared lazily builds a single instance with the BOARD kind and
 * IdentityKeyMgr::openBox, and cancel and validate act on that same reads object.
 */
package app.quabedex.board

import app.quabedex.security.GroupRosterReadArtifact
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.SodiumBox
import app.quabedex.services.GroupRosterReadBudget
import app.quabedex.services.GroupRosterReader
import app.quabedex.services.GroupRosterReads

internal class BoardKeyReads(
    private val reads: GroupRosterReads,
    private val openBox: (SodiumBox, IdentityPublicKey) -> ByteArray,
) {
    companion object {
        val shared: BoardKeyReads by lazy {
            BoardKeyReads(GroupRosterReads.create(GroupRosterReadArtifact.Kind.BOARD), IdentityKeyMgr::openBox)
        }
    }

    suspend fun open(
        envelope: BoardKeyEnvelope,
        budget: GroupRosterReadBudget,
    ) = reads.open(envelope, budget, true) { roster, writer ->
        envelope.open(
            roster,
            writer,
            openBox,
        )
    }

    fun cancel() = reads.cancel()
    fun validate(receipt: GroupRosterReader.Receipt) = reads.validate(receipt)
}
