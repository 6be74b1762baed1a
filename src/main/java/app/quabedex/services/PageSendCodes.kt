/*
 * Two fixed sets of send error codes (the Kotlin file that the decompiled PageSendRecoveryKt.java
 * shows as static getters).
 */
package app.quabedex.services

/**
 * Ten codes: eight group_roster ones, group_recipients_changed and
 * recipient_identity_key_required.
 */
val GROUP_SECURITY_SEND_CODES: Set<String> = setOf(
    "group_roster_security",
    "group_roster_conflict",
    "group_roster_incomplete",
    "group_roster_unavailable",
    "group_roster_sender_pending",
    "group_roster_updating",
    "group_roster_no_recipients",
    "group_roster_upgrade_pending",
    "group_recipients_changed",
    "recipient_identity_key_required",
)

/**
 * Each of these five also appears in the group security set; the other five there, such as
 * group_roster_conflict, appear only in that set.
 */
val NAMED_SEND_CODES: Set<String> = setOf(
    "group_roster_sender_pending",
    "group_roster_updating",
    "group_roster_no_recipients",
    "group_roster_upgrade_pending",
    "recipient_identity_key_required",
)
