/*
 * Represents incoming WebSocket traffic as a sealed set of typed events, grouped by feature:
 * pages, location, PTT sessions, board, contacts, groups, key share and connection state. Most
 * variants wrap the decoded payload map unchanged, while a few carry parsed ids, strings or model
 * objects. Because the class is sealed, a `when` over WsEvent can be exhaustive, so adding a
 * variant makes every exhaustive handler fail to compile until it handles the new case.
 * LocationPingRequested is the only variant with behavior: its payload stays private and is handed
 * out only through deliver, behind a check fixed when the event is created.
 */
package app.quabedex.services

import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.models.Page
import app.quabedex.models.User

/** Typed WebSocket events. */
sealed class WsEvent {
    // ── Pages ──────────────────────────────────────────────────────────
    data class NotificationReceived(val page: Page)                                  : WsEvent()
    /**
     * huntingRound defaults to null, so code that builds this event without that value can leave
     * it out; responder and reason are nullable as well, while msg and ts are always present.
     */
    data class PageResponded(
        val pageId:   Int,
        val confirmed: Boolean,
        val responder: User?,
        val msg:      String,
        val reason:   String?,
        val ts:       Long,
        val target:   PageEventTarget,
        val huntingRound: Long? = null,
    ) : WsEvent()
    /**
     * Like PageExpired, this carries only the page id and target, so a handler that needs the
     * page's details must look them up by pageId.
     */
    data class PageCancelled(val pageId: Int, val target: PageEventTarget)           : WsEvent()
    data class PageExpired(val pageId: Int, val target: PageEventTarget)             : WsEvent()

    // ── Location ───────────────────────────────────────────────────────
    class LocationPingRequested private constructor(
        private val payload: Map<String, Any?>,
        private val current: () -> Boolean,
    ) : WsEvent() {
        /**
         * The check runs on every call, not once, so a stored event whose session or ticket has
         * since changed is dropped silently: consume is not invoked and no error is raised.
         */
        fun deliver(consume: (Map<String, Any?>) -> Unit) {
            if (current()) consume(payload)
        }

        /**
         * With the constructor private, capture is the only way to build this event, so every
         * instance carries the session and ticket check.
         */
        companion object {
            /**
             * Captures the session and login ticket at creation; the payload is only
             * delivered while both are still the current ones.
             */
            internal fun capture(
                payload: Map<String, Any?>,
                session: () -> AuthSession? = { AuthMgr.session },
                environment: () -> LoginTicket = { AuthMgr.beginLogin() },
            ): LocationPingRequested {
                // Both suppliers run once here, and again inside the check at each delivery; the
                // defaults read AuthMgr.session and call AuthMgr.beginLogin().
                val capturedSession = session()
                val ticket = environment()
                // The lambda closes over capturedSession and ticket, so the snapshot taken now is
                // what later deliveries are compared against.
                return LocationPingRequested(payload) {
                    // Delivery needs all four conditions: a session existed at capture, its env
                    // equals the ticket's env, the current session is the very same object (===,
                    // so an equal but newly created session fails), and the current ticket equals
                    // the captured one. For example, if no one was signed in at capture,
                    // capturedSession is null and deliver never passes the payload on.
                    capturedSession != null &&
                        capturedSession.env == ticket.env &&
                        session() === capturedSession &&
                        environment() == ticket
                }
            }
        }
    }
    /**
     * These location variants expose the raw map directly, and its keys are read by whatever
     * handles the event; no parsing or validation happens here.
     */
    data class LocationReportAck(val payload: Map<String, Any?>)                     : WsEvent()
    data class LocationRequest(val payload: Map<String, Any?>)                       : WsEvent()
    data class LocationRequestApproved(val payload: Map<String, Any?>)               : WsEvent()
    data class LocationRequestDenied(val payload: Map<String, Any?>)                 : WsEvent()
    data class LocationUpdated(val payload: Map<String, Any?>)                       : WsEvent()
    data class LocationPingResult(val payload: Map<String, Any?>)                    : WsEvent()
    data class LocationWatchStarted(val payload: Map<String, Any?>)                  : WsEvent()
    data class LocationWatchStopped(val payload: Map<String, Any?>)                  : WsEvent()
    data class LocationWatchEnded(val payload: Map<String, Any?>)                    : WsEvent()

    // ── PTT sessions ───────────────────────────────────────────────────
    data class PttSessionEnded(val payload: Map<String, Any?>)                       : WsEvent()
    data class PttMemberJoined(val payload: Map<String, Any?>)                       : WsEvent()
    data class PttMemberLeft(val payload: Map<String, Any?>)                         : WsEvent()
    data class PttMemberDeclined(val payload: Map<String, Any?>)                     : WsEvent()
    /**
     * Like the other PTT variants, the snapshot is kept as the unparsed map.
     */
    data class PttSessionsSnapshot(val payload: Map<String, Any?>)                   : WsEvent()
    data class PttSpeakerStarted(val payload: Map<String, Any?>)                     : WsEvent()
    data class PttSpeakerEnded(val payload: Map<String, Any?>)                       : WsEvent()
    data class PttKeyChanged(val payload: Map<String, Any?>)                         : WsEvent()

    // ── Board ──────────────────────────────────────────────────────────
    data class BoardStroke(val payload: Map<String, Any?>)                           : WsEvent()
    data class BoardClear(val payload: Map<String, Any?>)                            : WsEvent()
    data class BoardStrokeRejected(val payload: Map<String, Any?>)                   : WsEvent()
    data class BoardMemberJoined(val payload: Map<String, Any?>)                     : WsEvent()
    data class BoardMemberLeft(val payload: Map<String, Any?>)                       : WsEvent()
    data class BoardSessionEnded(val payload: Map<String, Any?>)                     : WsEvent()
    data class BoardKeyChanged(val payload: Map<String, Any?>)                       : WsEvent()
    data class BoardSnapshotReady(val payload: Map<String, Any?>)                    : WsEvent()
    /**
     * Unlike the other board events, this carries only the session id as a Long rather than a
     * payload map.
     */
    data class BoardSnapshotDeleted(val sessionId: Long)                              : WsEvent()
    data class BoardClearRequest(val payload: Map<String, Any?>)                     : WsEvent()
    data class BoardClearCancelled(val payload: Map<String, Any?>)                   : WsEvent()

    // ── Contacts ──────────────────────────────────────────────────────
    data class ContactRequest(val from: String, val nickname: String)                : WsEvent()
    /**
     * Contact events carry the other party's id as a string; only requests and acceptances also
     * carry a nickname.
     */
    data class ContactAccepted(val from: String, val nickname: String)               : WsEvent()
    data class ContactRejected(val from: String)                                     : WsEvent()
    data class ContactCancelled(val from: String)                                    : WsEvent()
    data class ContactDeleted(val from: String)                                      : WsEvent()
    data class ContactHistoryCleared(val targetId: String)                           : WsEvent()
    data class ContactBlocked(val blockedId: String)                                 : WsEvent()

    // ── Groups ────────────────────────────────────────────────────────
    data class GroupInvited(val group: Group, val members: List<GroupMember>, val from: String) : WsEvent()
    /**
     * Unlike GroupInvited, this has no sender field, only the group and its full member list.
     */
    data class GroupUpdated(val group: Group, val members: List<GroupMember>)        : WsEvent()
    data class GroupInviteRequest(val payload: Map<String, Any?>)                    : WsEvent()
    data class GroupRemoved(val groupId: Int, val groupName: String)                 : WsEvent()
    data class GroupDissolved(val groupId: Int, val groupName: String)               : WsEvent()
    data class GroupInviteDismissed(val groupId: Int)                                : WsEvent()

    // ── Key share & web ───────────────────────────────────────────────
    data object KeyShareChanged                                                       : WsEvent()
    /**
     * Data objects are singletons with no fields, so handlers match on the type alone and can
     * compare with ==.
     */
    data object KeyShareRequested                                                     : WsEvent()
    data object WebSignIn                                                             : WsEvent()

    // ── Connection ────────────────────────────────────────────────────
    data object Connected                                                             : WsEvent()
    /**
     * Connection-state signals carry no data; LocReady shares this form.
     */
    data object Disconnected                                                          : WsEvent()
    data object LocReady                                                              : WsEvent()
}
