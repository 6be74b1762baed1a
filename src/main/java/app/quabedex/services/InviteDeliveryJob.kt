/*
 * Checks invite work against the current job and reads a positive delivery id from a payload by
 * kind.
 */
package app.quabedex.services

/**
 * Work is current only with a strictly newer sequence and a current job id that is non-blank and
 * matches.
 */
internal fun inviteWorkIsCurrent(
    sequence: Long,
    latestSequence: Long,
    jobId: String?,
    currentJobId: String?,
): Boolean = sequence > latestSequence &&
    currentJobId != null &&
    currentJobId.isNotBlank() &&
    jobId == currentJobId

internal fun inviteDeliveryId(
    kind: String,
    payload: Map<String, String>,
): Long? {
    val raw =
        when (kind) {
            "page" -> payload["page_id"]
            "board" -> payload["session_id"]
            "ptt" -> payload["session_id"]
            "location" -> payload["request_id"]
            "notification_preview" -> payload["page_id"]
            else -> null
        }
            ?.toLongOrNull()
    // A missing, unparseable, zero or negative id yields null.
    return raw?.takeIf { it > 0L }
}
