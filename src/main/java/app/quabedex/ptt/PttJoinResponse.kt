/*
 * Carries a join reply: the member and speaker lists, limits on speakers and frame size, and key
 * metadata for an E2EE envelope.
 */
package app.quabedex.ptt

import app.quabedex.security.IdentityPublicKey
import app.quabedex.services.ApiNullable

/**
 * The three envelope fields are nullable because a pending join omits them. Lists default to
 * empty, and the limits default to 4 speakers and 256-byte frames.
 */
data class PttJoinResponse(
    val _res: String,
    val members: List<PttMember> = emptyList(),
    val speakers: List<String> = emptyList(),
    val max_speakers: Int = 4,
    val max_frame_bytes: Int = 256,
    @ApiNullable(contract = "docs/api.6.ptt.md §6.2.1 pending join omits ready envelope fields")
    val e2ee_proto: Int?,
    @ApiNullable(contract = "docs/api.6.ptt.md §6.2.1 pending join omits ready envelope fields")
    val e2ee_envelope: String?,
    @ApiNullable(contract = "docs/api.6.ptt.md §6.2.1 pending join omits ready envelope fields")
    val from_key: IdentityPublicKey?,
    val key_context: String,
    val key_epoch: Long,
    val key_pending: Boolean,
    val key_author_id: String,
)
