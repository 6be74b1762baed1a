/*
 * Turns roster entries and their reason codes into display lines, each pairing a member's name
 * with a localized explanation. Every explanation falls back to its English literal when no
 * context is held.
 */
package app.quabedex.security

import app.error.AppContextHolder
import localization.localize

object RosterReasonCopy {
    /**
     * Output keeps the order of entries. When name returns null for an id, the raw safeId is shown
     * in its place.
     */
    fun lines(entries: List<RosterEntry>, name: (String) -> String?): List<String> =
        entries.map { "${name(it.safeId) ?: it.safeId} — ${text(it.reason)}" }

    /**
     * Reason codes must match exactly, so any variant falls through to the else branch.
     * key_conflict and key_rollback share one text.
     */
    fun text(reason: String): String = when (reason) {
        "identity_key_missing" -> AppContextHolder.context?.localize("Has not enabled peer-to-peer encryption. Needs to open or update Yino.")
            ?: "Has not enabled peer-to-peer encryption. Needs to open or update Yino."

        "identity_key_invalid" -> AppContextHolder.context?.localize("Needs to reset peer-to-peer encryption.")
            ?: "Needs to reset peer-to-peer encryption."

        "new_member" -> AppContextHolder.context?.localize("New member. Joins after the member list updates automatically.")
            ?: "New member. Joins after the member list updates automatically."

        "key_changed" -> AppContextHolder.context?.localize("Encryption code changed. Included again after the member list updates automatically.")
            ?: "Encryption code changed. Included again after the member list updates automatically."

        "notification_unsupported" -> AppContextHolder.context?.localize("Needs to update Yino to receive notifications.")
            ?: "Needs to update Yino to receive notifications."

        "key_conflict",
        "key_rollback" -> AppContextHolder.context?.localize("Encryption code anomaly. Temporarily excluded.")
            ?: "Encryption code anomaly. Temporarily excluded."

        "not_in_signed_roster" -> AppContextHolder.context?.localize("Not yet included in the signed member list.")
            ?: "Not yet included in the signed member list."

        else -> when {
            // notification_unsupported already matched above, so only other codes ending in
            // _unsupported get this short update text. Any other unknown code gets the generic
            // text.
            reason.endsWith("_unsupported") -> AppContextHolder.context?.localize("Needs to update Yino") ?: "Needs to update Yino"
            else -> AppContextHolder.context?.localize("Not included for now.") ?: "Not included for now."
        }
    }
}
