package app.quabedex.ptt

import app.quabedex.security.IdentityPublicKey

/** Server payload for a started PTT session. */
data class PttStartResponse(
    val _res: String,
    val session_id: Long,
    val type: Int,
    val members: List<PttMember> = emptyList(),
    /** Default limits used when none are given. */
    val max_speakers: Int = 4,
    val max_frame_bytes: Int = 256,
    val e2ee_proto: Int,
    val e2ee_envelope: String,
    val from_key: IdentityPublicKey,
    val key_context: String,
    val key_epoch: Long,
    val key_pending: Boolean,
    val key_author_id: String,
)
