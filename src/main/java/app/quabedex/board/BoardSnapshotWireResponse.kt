/*
 * Pairs a board snapshot with its end-to-end encrypted envelope, protocol number and the sender's
 * identity key. It also carries optional board-key metadata as raw JSON elements, exposed through
 * the BoardKeyWire interface.
 */
package app.quabedex.board

import app.quabedex.security.IdentityPublicKey
import app.quabedex.services.ApiNullable
import com.google.gson.JsonElement

/**
 * All six key-metadata fields override BoardKeyWire members and default to null, so snapshots that
 * omit them still construct. They stay as unparsed JsonElement values, which leaves their
 * interpretation to code that reads them through BoardKeyWire.
 */
data class BoardSnapshotWireResponse(
    val _res: String,
    val snapshot: BoardSnapshotWire,
    val e2ee_proto: Int,
    val e2ee_envelope: String,
    val from_key: IdentityPublicKey,
    @ApiNullable(
        contract = "docs/api.7.board.md §7.6: absent on legacy snapshots; strict BoardKeyMetadata"
    )
    override val board_key_proto: JsonElement? = null,
    @ApiNullable(
        contract = "docs/api.7.board.md §7.6: absent on legacy snapshots; strict BoardKeyMetadata"
    )
    override val key_epoch: JsonElement? = null,
    @ApiNullable(
        contract = "docs/api.7.board.md §7.8: activity-only base; strict BoardKeyMetadata"
    )
    override val base_epoch: JsonElement? = null,
    @ApiNullable(
        contract = "docs/api.7.board.md §7.8: activity-only pending; strict BoardKeyMetadata"
    )
    override val key_pending: JsonElement? = null,
    @ApiNullable(
        contract = "docs/api.7.board.md §7.8: required for protocol 3; strict BoardKeyMetadata"
    )
    override val group_id: JsonElement? = null,
    @ApiNullable(
        contract = "docs/api.7.board.md §7.6: required only after rekey; strict BoardKeyMetadata"
    )
    override val rekey_envelope: JsonElement? = null,
) : BoardKeyWire
