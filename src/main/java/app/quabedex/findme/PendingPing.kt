/*
 * Holds one ping attempt as an immutable Gson-serialized record, where every transition returns a
 * modified copy. Entering a new phase bumps phase and clears lastRepliedGeneration, sending bumps
 * sendGeneration, and serverReplied marks the current phase acknowledged.
 */
package app.quabedex.findme

import com.google.gson.annotations.SerializedName
import java.util.UUID

data class PendingPing(
    @SerializedName("attemptId") val attemptId: String,
    @SerializedName("nickname") val nickname: String,
    @SerializedName("startedAt") val startedAt: Long,
    @SerializedName("phase") val phase: Int = 0,
    @SerializedName("ackedPhase") val ackedPhase: Int = -1,
    @SerializedName("sendGeneration") val sendGeneration: Int = 0,
    @SerializedName("lastRepliedGeneration") val lastRepliedGeneration: Int = -1,
    @SerializedName("pendingRequestId") val pendingRequestId: Long? = null,
    @SerializedName("approvedRequestId") val approvedRequestId: Long? = null,
    // 현재 phase의 event id. enteringApprovedPhase()는 유지, enteringConsentFallback()은 초기화.
    @SerializedName("eventId") val eventId: String? = null,
    @SerializedName("clientRequestId") val clientRequestId: String? = null,
    @SerializedName("requestExpiresAt") val requestExpiresAt: Long? = null,
) {
    companion object {
        /** A new attempt with its own attempt id and client request id, started now. */
        fun begin(nickname: String): PendingPing = PendingPing(
            attemptId = UUID.randomUUID().toString(),
            nickname = nickname,
            startedAt = System.currentTimeMillis(),
            clientRequestId = LocationRequestID.make(),
        )
    }

    /**
     * True only once serverReplied runs after the latest phase change; e.g. phase 0→1 with
     * ackedPhase 0 reads false until a reply.
     */
    val acked: Boolean get() = ackedPhase == phase

    /**
     * An expiresAt of zero or below is stored as null, as is a null argument.
     */
    fun awaitingRequest(requestId: Long, expiresAt: Long?): PendingPing =
        copy(
            pendingRequestId = requestId,
            requestExpiresAt = expiresAt?.takeIf { it > 0L },
        )

    // 다음 request 시작 — phase +1, pending·approved 모두 새 request로 교체, eventId는 유지.
    fun enteringApprovedPhase(requestId: Long): PendingPing =
        copy(
            phase = phase + 1,
            lastRepliedGeneration = -1,
            pendingRequestId = requestId,
            approvedRequestId = requestId,
            eventId = eventId,
        )

    // fresh consent 전환 — phase +1, pending·approved·eventId 초기화.
    fun enteringConsentFallback(): PendingPing =
        copy(
            phase = phase + 1,
            lastRepliedGeneration = -1,
            pendingRequestId = null,
            approvedRequestId = null,
            eventId = null,
        )

    /**
     * Not reset by phase changes, so generations keep counting across phases.
     */
    fun sending(): PendingPing = copy(sendGeneration = sendGeneration + 1)

    /**
     * maxOf stops a late reply from lowering the value: last 3, reply 2 keeps 3.
     */
    fun serverReplied(generation: Int): PendingPing =
        copy(
            ackedPhase = phase,
            lastRepliedGeneration = maxOf(lastRepliedGeneration, generation),
        )
}
