package app.quabedex.ptt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Scope for leave calls, running on the IO dispatcher. */
internal val pttLeaveScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

/** Error codes that mark the session as ended. */
val PTT_ENDED_CODES: Set<String> = setOf("session_ended", "session_not_found", "not_in_session")

/**
 * Keeps the local speaker in a snapshot that is missing them while holding, as long as the
 * grace period lasts; once it is over, asks to clear the local owner instead.
 */
internal fun resolvePttSpeakerSnapshot(
    snapshot: Set<String>,
    speakerId: String?,
    holding: Boolean,
    now: Long,
    graceUntil: Long,
): PttSpeakerSnapshotResolution {
    val missing = holding && speakerId != null && !snapshot.contains(speakerId)
    val inGrace = missing && now < graceUntil
    // With snapshot {a}, speakerId b, holding and graceUntil 10: at now 5 the result is {a, b}, no
    // clear. At now 10 the result is {a}, clear.
    val updated = if (speakerId != null && inGrace) snapshot + speakerId else snapshot
    return PttSpeakerSnapshotResolution(
        updated,
        missing && !inGrace,
    )
}

/**
 * Strict comparison, so grace is already over when now equals graceUntil.
 */
fun isPttJoinSnapshotGraceActive(now: Long, graceUntil: Long): Boolean = now < graceUntil

fun pttAudioStartOwned(hasSpeakerSlot: Boolean, audioReady: Boolean, releasing: Boolean): Boolean =
    hasSpeakerSlot && audioReady && !releasing
