/*
 * Turns one argument into a key, or runs a small action, with the branch fixed at construction by
 * an integer kind. The only state is that kind, and it never changes, so one instance can be
 * reused for every call. Most branches return ids or strings, often with a text prefix that keeps
 * keys from different sources apart. A few branches call manager or transport objects and return
 * Unit. Each branch casts the argument unchecked, so the caller must pair each kind with the
 * argument type that branch expects.
 */
package app.quabedex.keys

import T0.B_2
import T0.y_2
import Y3.h_2
import app.feedback.RosterChange
import app.quabedex.models.Contact
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.models.Page
import app.quabedex.models.PendingContact
import app.quabedex.models.PendingGroupInvite
import app.quabedex.models.contactSafeId
import app.quabedex.models.groupId
import app.quabedex.models.groupMemberSafeId
import app.quabedex.models.pageId
import app.quabedex.models.pendingContactSafeId
import app.quabedex.pages2.GroupSelectionState
import app.quabedex.pages2.TimestampedItem
import app.quabedex.ptt.transport.PttLanTransport
import app.quabedex.ptt.transport.PttPeerTransport
import app.quabedex.security.RosterEntry
import app.quabedex.security.RosterNotice
import app.quabedex.services.PageAlertMgr
import app.quabedex.services.PagePollingMgr
import app.quabedex.services.ReleaseLogEntry

// One-argument function whose behaviour (key lookup or small action) is picked by kind.
class KeySelector : (Any?) -> Any? {
    /**
     * Read on every invoke: 0 to 28 pick fixed branches, and any other value, negative included,
     * falls to the else branch.
     */
    @JvmField
    val kind:Int

    constructor(kind:Int){
        this.kind = kind;
    }

    /**
     * A mismatched argument type throws ClassCastException at the branch's `as` cast; only kind 18
     * accepts null.
     */
    override fun invoke(obj:Any?):Any?{
        when(kind){
            0 -> return  groupMemberSafeId(obj as GroupMember)
            1 -> return  groupId(obj as Group)
            2 -> return  contactSafeId(obj as Contact);
            3 -> return  pageId(obj as Page)
            4 -> return  pendingContactSafeId(obj as PendingContact)
            5 -> return  PttLanTransport.toHex(obj as Byte)
            6 -> return  PttPeerTransport.onLanPeersChanged(obj as Set<*>)
            7 -> return  PttPeerTransport.onBluetoothPeersChanged(obj as Set<*>)
            // A safeId of "a1" gives "roster.excluded.a1"; kinds 9 and 10 build keys the same way
            // with their own prefixes.
            8 -> {
                obj as RosterEntry
                return  "roster.excluded." + obj.safeId
            }
            9 -> {
                obj as RosterChange
                return  "roster.change." + obj.value
            }
            10 -> {
                obj as RosterNotice
                return  "roster.notice." + obj.dedupeKey
            }
            11 -> {
                // The cast still runs, so a non-Int throws even though the value is ignored.
                obj as Int
                return  Unit
            }
            12 -> {
                obj as Int
                return  obj
            }
            13 -> {
                obj as Int
                // Always returns Unit, whether or not an alert matched.
                PageAlertMgr.stopAlertIfMatch(obj)
                return  Unit
            }
            14 -> {
                obj as Int
                PagePollingMgr.removePage(obj)
                return  Unit
            }
            15 -> {
                obj as B_2
                y_2.g(obj, 0)
                return  Unit
            }
            16 -> {
                obj as ReleaseLogEntry
                return  obj.version
            }
            17 -> {
                obj as TimestampedItem
                return  obj.key
            }
            18 -> {
                // A null Contact yields a null key instead of throwing.
                obj as Contact?
                return  obj?.safeId
            }
            19 -> {
                obj as Page
                return  "blocked_page:" + obj.id
            }
            20 -> {
                obj as h_2<*, *>
                return  "key:" + (obj.d as Contact).safeId
            }
            21 -> {
                // The same safeId "p" becomes "recv:p" here and "sent:p" in kind 22, so incoming
                // and outgoing entries never share a key.
                obj as PendingContact
                return  "recv:" + obj.safeId
            }
            22 -> {
                obj as PendingContact
                return  "sent:" + obj.safeId
            }
            23 -> {
                obj as Contact
                return  "contact:" + obj.safeId
            }
            24 -> {
                obj as GroupMember
                return  obj.safeId
            }
            25 -> {
                obj as Contact
                return  obj.safeId
            }
            26 -> {
                obj as Page
                return  obj.id
            }
            27 -> {
                obj as Int
                // Builds a new GroupSelectionState on every call.
                return  GroupSelectionState(obj)
            }
            28 -> {
                obj as GroupMember
                return  obj.safeId
            }
                else -> {
            // Catch-all, so kind 29 or -1 both expect a PendingGroupInvite; groupId "g7" gives
            // "invite-g7".
            obj as PendingGroupInvite
            return "invite-" + obj.groupId
        }
    }
    }
}
