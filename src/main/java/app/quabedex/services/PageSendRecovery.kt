/*
 * Holds one recoverable send denial for a group, tied to a roster login. Its creator supplies a
 * validity check, so the recovery can stop applying later. Its code maps to user-facing text, and
 * unlisted codes fall back to pageContentErrorMessage.
 */
package app.quabedex.services

import java.util.UUID

/// Represents a recoverable page-send denial for a group.
class PageSendRecovery(
    val groupId: Int,
    val code: String,
    val login: GroupRosterLogin,
    private val valid: () -> Boolean,
    val alertSessionId: Long? = null,
    val id: UUID = UUID.randomUUID(),
    val detail: String? = null
) {
    /**
     * A recovery without an alert session never belongs to one, even when the queried ID is also
     * null, and a match still requires current().
     */
    fun belongsToAlert(sessionId: Long?): Boolean {
        return alertSessionId != null && this.alertSessionId == sessionId && this.current()
    }

    /// Returns whether this recovery still applies.
    fun current(): Boolean {
        return valid.invoke()
    }

    /// Returns the user-facing text for the recovery code.
    fun getMessageKey(): String {
        return when (code) {
            "group_roster_updating" -> "The member list is being updated automatically."
            "group_roster_sender_pending" -> "You can send after the member list updates automatically."
            "recipient_identity_key_required" -> "Some members haven't set up or need to reset peer-to-peer encryption."
            "group_roster_upgrade_pending" -> "The member list is being updated automatically."
            "group_roster_conflict" -> "The member list changed. Try again."
            "group_recipients_changed" -> "The member list changed. Try again."
            "group_roster_no_recipients" -> "No member can receive this yet. See Group security for details."
            else -> pageContentErrorMessage(code)
        }
    }
}
