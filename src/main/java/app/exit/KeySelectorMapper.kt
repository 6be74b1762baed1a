/*
 * Maps one value to a result, with the branch chosen by a selector fixed at construction. One
 * group of branches returns list keys for releases, timeline items, contacts, pages, invites,
 * groups, comments and items. Another group has side effects: stopping a page alert, removing a
 * polled page, logging debug report outcomes, or showing a warning toast. Each branch casts the
 * argument to the type it expects, so a mismatched value throws ClassCastException. Branches that
 * only act return Unit, and any selector above 28 casts the value to a Map and delegates it.
 */
package app.exit

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

import app.quabedex.findme.ContactTimelineItem
import app.quabedex.findme.LocationConsent
import app.quabedex.models.Contact
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.models.Page
import app.quabedex.models.PendingContact
import app.quabedex.models.PendingGroupInvite
import app.quabedex.models.TixComment
import app.quabedex.models.TixItem
import app.quabedex.services.Logger
import app.quabedex.services.PageAlertMgr
import app.quabedex.services.PageBroadcastResponse
import app.quabedex.services.PageDirectResponse
import app.quabedex.services.PageHuntingResponse
import app.quabedex.services.PagePollingMgr
import app.quabedex.services.ReleaseLogEntry
import app.quabedex.contacts.Contact2
import app.quabedex.contacts.GroupRef
import app.quabedex.contacts.ChatViewModel
import app.feedback.Haptics
import app.quabedex.i18n.LoginViewModel

class KeySelectorMapper(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        // Selectors 0 and 18 ignore the value entirely.
        0 -> Unit
        // Returns the value unchanged, but only if it is an Int.
        1 -> value as Int
        2 -> {
            PageAlertMgr.stopAlertIfMatch(value as Int); Unit
        }
        3 -> {
            PagePollingMgr.removePage(value as Int); Unit
        }
        4 -> {
            T0.y_2.g(value as SemanticsPropertyReceiver, 0); Unit
        }
        5 -> (value as ReleaseLogEntry).version
        6 -> (value as ContactTimelineItem).key
        // The nullable cast lets a null contact produce a null key instead of throwing.
        7 -> (value as Contact?)?.safeId
        // The prefix keeps page keys apart from other keys in the same list; for example, page id
        // 5 gives "blocked_page_5".
        8 -> "blocked_page_${(value as Page).id}"
        // Only the first element of the pair is read, and it must be a Contact.
        9 -> "key_${((value as Pair<*, *>).first as Contact).safeId}"
        10 -> "recv_${(value as PendingContact).safeId}"
        11 -> "sent_${(value as PendingContact).safeId}"
        // The recv_ and sent_ prefixes keep a received and a sent request with the same safeId
        // from colliding as keys.
        12 -> (value as Contact).safeId
        13 -> (value as GroupMember).safeId
        14 -> (value as Contact).safeId
        15 -> (value as Page).id
        16 -> "invite-${(value as PendingGroupInvite).groupId}"
        17 -> (value as Group).id
        18 -> Unit
        19 -> (value as TixComment).id
        20 -> (value as TixItem).uuid
        // Returns whatever revokeFailure produces for the given string.
        21 -> LocationConsent.revokeFailure(value as String)
        22 -> {
            Logger.error("Debug report upload failed type=" + (value as String), "DebugReport"); Unit
        }
        23 -> {
            Logger.warning(value as String, "DebugReport"); Unit
        }
        24 -> (value as PageDirectResponse).page_id
        25 -> (value as PageBroadcastResponse).page_id
        26 -> (value as PageHuntingResponse).page_id
        27 -> {
            val body = value as PageHuntingResponse
            // Logs the send first, then builds the message that this branch returns.
            Logger.success("Hunting Page sent: ${body.page_id}", "PagesVM")
            val args = arrayOf<Any?>(body.total_targets)
            val appContext = LoginViewModel.errContext
            // Without an app context, the English text is formatted instead.
            var text = "Hunting started with %d targets"
            // A format error on the localized text is swallowed, leaving the unformatted localized
            // string. With total_targets 3, the English path gives "Hunting started with 3
            // targets".
            if (appContext != null) {
                text = Haptics.localize(appContext, "Hunting started with %d targets")
                try {
                    text = String.format(text, *args)
                } catch (e: Exception) {
                }
            } else {
                text = String.format(text, *args)
            }
            text
        }
        28 -> {
            // Each of the two cases picks its own message, and both keep the English text when no
            // app context is set.
            val text = when (value as ChatViewModel) {
                is Contact2 -> {
                    val appContext = LoginViewModel.errContext
                    var localized = "Alert mode ended because this contact is no longer available."
                    if (appContext != null) {
                        localized = Haptics.localize(
                            appContext,
                            "Alert mode ended because this contact is no longer available."
                        )
                    }
                    localized
                }
                is GroupRef -> {
                    val appContext = LoginViewModel.errContext
                    var localized = "Alert mode ended because you can no longer page this group."
                    if (appContext != null) {
                        localized = Haptics.localize(
                            appContext,
                            "Alert mode ended because you can no longer page this group."
                        )
                    }
                    localized
                }
            }
            // Shows the chosen message as a warning toast, then returns Unit.
            ToastController.showWarning(text)
            Unit
        }
        else -> i0.e_2(value as Map<*, *>)
    }
}
