/*
 * Pure helpers that turn board payload maps into invite, decline and member-left results, plus
 * patched session counts. makeBoardIncomingCall takes the caller id from boardPayloadFromSafeId.
 * boardMemberLeftAction checks security reasons through DeclineReasonCopy first, then falls back
 * to boardDeclinedBy, which names the member through boardMemberName. When no contacts are passed,
 * they default to the shared contacts store's current value.
 */
package app.quabedex.board

import app.quabedex.models.Contact
import app.quabedex.services.DeclineReasonCopy
import app.quabedex.services.Logger
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.feedback.ContactsViewModel
import kotlin.math.max
import app.quabedex.pages.senderNickname as nicknameFromPayload

/**
 * Parses a board invite payload. Returns null when the required session_id is missing;
 * a canvas_proto that doesn't parse is logged and fails closed too.
 */
internal fun makeBoardIncomingCall(
    payload: Map<String, Any?>,
    log: (String) -> Unit = { Logger.warning(it, "BoardSessionMgr") }
): BoardIncomingCall? {
    // A payload without a session id yields null before any other field is read.
    val sessionId = boardLong(payload, "session_id") ?: return null
    val canvasProto = boardCanvasProtocol(payload["canvas_proto"]) ?: run {
        log("Board invite has invalid canvas_proto; ignored")
        return null
    }
    val fromObj = boardMap(payload, "from")
    val callerSafeId = boardPayloadFromSafeId(payload)
    // The name falls back through from.nickname, from_nickname and nickname, then the caller safe
    // id. Only a blank safe id gives the localized Unknown, or the plain word when no context is
    // held.
    val callerName = fromObj?.let { boardString(it, "nickname") }
        ?: boardString(payload, "from_nickname")
        ?: boardString(payload, "nickname")
        ?: if (callerSafeId.isBlank()) (AppContextHolder.context?.let { StringResolver.localized(it, "Unknown") } ?: "Unknown")
        else callerSafeId

    return BoardIncomingCall(
        sessionId = sessionId,
        fromSafeId = callerSafeId,
        fromNickname = callerName,
        type = boardInt(payload, "type_n") ?: 0,
        toId = boardString(payload, "to_id"),
        groupId = boardInt(payload, "group_id"),
        groupName = boardString(payload, "group_name"),
        canvasProto = canvasProto,
        payloadNickname = nicknameFromPayload(callerSafeId, payload),
    )
}

/**
 * Returns the name of a member who left the given session without having joined
 * (a decline); null when the session differs, the member had joined, or the name is blank.
 */
internal fun boardDeclinedBy(
    payload: Map<String, Any?>,
    active_session_id: Long?,
    contacts: List<Contact> = ContactsViewModel.shared.contacts.value
): String? {
    val leftSessionId = boardLong(payload, "session_id") ?: return null
    val isOurSession = active_session_id != null && leftSessionId == active_session_id
    if (!isOurSession) return null
    // A missing or non-Boolean was_joined counts as joined, so only an explicit false is treated
    // as a decline.
    val wasJoined = payload["was_joined"] as? Boolean ?: true
    if (wasJoined) return null
    val name = boardMemberName(payload, contacts)
    return if (name.isBlank()) null else name
}

/** Pure interruption decision for leave/kick/decline statuses. */
internal fun boardMemberLeftAction(
    payload: Map<String, Any?>,
    active_session_id: Long?,
    contacts: List<Contact> = ContactsViewModel.shared.contacts.value
): BoardMemberLeftAction {
    val sessionId = boardLong(payload, "session_id")
    val name = boardMemberName(payload, contacts)
    val reason = boardString(payload, "reason")
    // Security reasons are checked before any decline logic and win even for the active session.
    if (DeclineReasonCopy.handles(reason)) {
        // Only a session other than the active one is handed on for reset.
        val resetId = sessionId?.takeUnless {
            active_session_id != null && it == active_session_id
        }
        return BoardMemberLeftAction.Security(
            reason = reason,
            name = name,
            deferredSessionId = resetId
        )
    }
    return when {
        // A decline for another session, or for any session while none is active, becomes
        // Deferred. Passing sessionId as the active id lets the session match in boardDeclinedBy
        // pass. Example: with active 5, payload session 9, was_joined false and name Ana, the
        // result is Deferred(9, Ana). With payload session 5 it falls to the else branch and gives
        // Declined(Ana).
        sessionId != null && sessionId != active_session_id &&
            payload["was_joined"] == false -> {
            boardDeclinedBy(payload, sessionId, contacts)
                ?.let { BoardMemberLeftAction.Deferred(sessionId, it) }
                ?: BoardMemberLeftAction.None
        }

        else -> boardDeclinedBy(payload, active_session_id, contacts)
            ?.let(BoardMemberLeftAction::Declined)
            ?: BoardMemberLeftAction.None
    }
}

/** Member name used by board status copy. */
internal fun boardMemberName(
    payload: Map<String, Any?>,
    contacts: List<Contact> = ContactsViewModel.shared.contacts.value
): String = DeclineReasonCopy.eventMemberName(payload, contacts)

/**
 * Gives an empty string when no safe id key is present, which sends the caller name to its Unknown
 * fallback.
 */
internal fun boardPayloadFromSafeId(payload: Map<String, Any?>): String =
    boardMap(payload, "from")
        ?.let { boardString(it, "safe_id") }
        ?: boardString(payload, "from_safe_id")
        ?: boardString(payload, "from_id")
        ?: ""

/**
 * The upper bound is at least 1. For example, value 4 with total 3 gives 3, and value -1 gives 0.
 */
internal fun clampCount(value: Int, totalCount: Int): Int =
    value.coerceIn(0, max(totalCount, 1))

/** Patch local counts after board/member-left without hydrating the whole session. */
internal fun boardSessionAfterMemberLeft(
    session: BoardActiveSession,
    payload: Map<String, Any?>
): BoardActiveSession {
    val nextTotal = maxOf(boardInt(payload, "members_count") ?: session.totalCount, 1)
    val wasJoined = payload["was_joined"] as? Boolean ?: true
    // A missing members_count keeps the current total, which is never below 1. A member who never
    // joined changes only the total. Example: joined 3, total 4, members_count 3 and was_joined
    // true give joined 2, total 3.
    val joinedDelta = if (wasJoined) -1 else 0
    return session.copy(
        joinedCount = clampCount(session.joinedCount + joinedDelta, nextTotal),
        totalCount = nextTotal
    )
}
