/*
 * Single-argument function object whose kind, fixed at construction, picks one of many small jobs,
 * so one class serves as many separate lambdas. Most kinds turn a model object (contact, page,
 * group, member, invite, comment, timeline or log entry) into a list key. A few instead call page
 * alerts, page polling, location consent or logging and return Unit.
 */
package app.quabedex.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import app.quabedex.contacts.MemberChange
import app.quabedex.findme.LocationConsent
import app.quabedex.models.Contact
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.models.Page
import app.quabedex.models.PendingContact
import app.quabedex.models.PendingGroupInvite
import app.quabedex.models.TixComment
import app.quabedex.models.TixItem
import app.quabedex.security.ResignNamed
import app.quabedex.security.ResignPendingApproval
import app.quabedex.security.RosterNotice
import app.quabedex.services.Logger
import app.quabedex.services.PageAlertMgr
import app.quabedex.services.PagePollingMgr
import app.quabedex.services.ReleaseLogEntry
import app.quabedex.ui2.IndexKey
import app.quabedex.ui2.TimelineEntry

class KeySelectorLambda(val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Holds kotlin.Unit under a local name so the side-effect branches below can end with Unit
        // as their result.
        val Unit = kotlin.Unit
        // Each kind casts p1 to one fixed type, and an argument of another type throws
        // ClassCastException. For example, kind 10 with a Page whose id is 7 yields
        // "blocked_page_7". Any kind outside 0 to 28 falls to else, which expects a String
        // message.
        return when (kind) {
            // Kinds 0 and 1 prefix the id with a namespace, so a roster change and a roster notice
            // with the same id still give distinct keys.
            0 -> (p1 as MemberChange).let { m -> "roster.change.${m.safeId}" }
            1 -> (p1 as RosterNotice).let { e -> "roster.notice.${e.dedupeKey}" }
            // Kind 2 ignores its Int and returns Unit; kind 3 returns the Int unchanged.
            2 -> (p1 as Int).let { _ -> Unit }
            3 -> (p1 as Int).let { it }
            // Kinds 4 and 5 act on a page id for their side effect only and discard any result of
            // the call.
            4 -> (p1 as Int).let { pid -> PageAlertMgr.stopAlertIfMatch(pid); Unit }
            5 -> (p1 as Int).let { pid -> PagePollingMgr.removePage(pid); Unit }
            6 -> (p1 as SemanticsPropertyReceiver).let { receiver -> T0.y_2.g(receiver, 0); Unit }
            7 -> (p1 as ReleaseLogEntry).let { entry -> entry.version }
            8 -> (p1 as TimelineEntry).let { e -> e.key() }
            // A null contact gives a null key rather than throwing.
            9 -> (p1 as Contact?).let { c -> c?.safeId }
            10 -> (p1 as Page).let { p -> "blocked_page_${p.id}" }
            // Only the first element of the Pair is used, and it must be a Contact.
            11 -> (p1 as Pair<*, *>).let { (contact) -> "key_${(contact as Contact).safeId}" }
            12 -> (p1 as PendingContact).let { pending -> "recv_${pending.safeId}" }
            13 -> (p1 as PendingContact).let { pending -> "sent_${pending.safeId}" }
            14 -> (p1 as Contact).let { contact -> contact.safeId }
            15 -> (p1 as GroupMember).let { member -> member.safeId }
            16 -> (p1 as Contact).let { contact -> contact.safeId }
            17 -> (p1 as Page).let { page -> page.id }
            18 -> (p1 as Int).let { idx -> IndexKey(idx) }
            19 -> (p1 as GroupMember).let { member -> member.safeId }
            20 -> (p1 as PendingGroupInvite).let { invite -> "invite-${invite.groupId}" }
            21 -> (p1 as Group).let { group -> group.id }
            22 -> (p1 as SemanticsPropertyReceiver).let { Unit }
            23 -> (p1 as ResignPendingApproval).let { approval -> approval.named.name }
            24 -> (p1 as ResignNamed).let { named -> named.name }
            25 -> (p1 as TixComment).let { c -> c.id }
            26 -> (p1 as TixItem).let { t -> t.uuid }
            // Unlike the other side-effect kinds, this returns whatever revokeFailure returns.
            27 -> (p1 as String).let { id -> LocationConsent.revokeFailure(id) }
            28 -> (p1 as String).let { type -> Logger.error("Debug report upload failed type=$type", "DebugReport"); Unit }
            else -> (p1 as String).let { message -> Logger.warning(message, "DebugReport"); Unit }
        }
    }
}
