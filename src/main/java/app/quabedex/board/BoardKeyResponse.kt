package app.quabedex.board

import app.quabedex.security.IdentityPublicKey
import app.quabedex.services.ApiNullable

import com.google.gson.JsonElement

/**
 * Current board-key distribution/fetch response.
 */
data class BoardKeyResponse(
    val _res: String,
    val e2ee_proto: Int,
    val e2ee_envelope: String,
    val from_key: IdentityPublicKey,
    @field:ApiNullable(
        contract = "docs/api.7.board.md §7.8: exact requested session, missing is invalid",
    )
    val session_id: JsonElement? = null,
    /**
     * §7.8 additionally requires strict [BoardKeyMetadata].
     */
    @field:ApiNullable(
        contract = "docs/api.7.board.md §7.8: strict BoardKeyMetadata, missing is invalid",
    )
    override val board_key_proto: JsonElement? = null,
    @field:ApiNullable(
        contract = "docs/api.7.board.md §7.8: strict BoardKeyMetadata, missing is invalid",
    )
    override val key_epoch: JsonElement? = null,
    @field:ApiNullable(
        contract = "docs/api.7.board.md §7.8: strict BoardKeyMetadata, missing is invalid",
    )
    override val base_epoch: JsonElement? = null,
    @field:ApiNullable(
        contract = "docs/api.7.board.md §7.8: strict BoardKeyMetadata, missing is invalid",
    )
    override val key_pending: JsonElement? = null,
    @field:ApiNullable(
        contract = "docs/api.7.board.md §7.8: strict BoardKeyMetadata, missing is invalid",
    )
    override val group_id: JsonElement? = null,
    @field:ApiNullable(contract = "docs/api.7.board.md §7.8: absent only at base 1")
    override val rekey_envelope: JsonElement? = null,
    /**
     * Control fields required by §7.8 (strict [BoardKeyControl]).
     */
    @field:ApiNullable(
        contract = "docs/api.7.board.md §7.8: strict BoardKeyControl, missing is invalid",
    )
    val key_author_id: JsonElement? = null,
    @field:ApiNullable(
        contract = "docs/api.7.board.md §7.8: strict BoardKeyControl, missing is invalid",
    )
    val member_ids: JsonElement? = null,
) : BoardKeyWire {
    /**
     * Parses the epoch's control fields via [BoardKeyControl.parse].
     */
    fun control(): BoardKeyControl = BoardKeyControl.parse(
        key_epoch,
        key_pending,
        key_author_id,
        member_ids,
    )
}
