/*
 * Two fixed sets of send error codes, exposed through static getters.
 */
package app.quabedex.services;

import java.util.Set;

public final class PageSendRecoveryKt {
    /**
     * Ten codes: eight group_roster ones, group_recipients_changed and
     * recipient_identity_key_required.
     */
    private static final Set<String> GROUP_SECURITY_SEND_CODES = Z3.E_2.Q(new String[]{
            "group_roster_security",
            "group_roster_conflict",
            "group_roster_incomplete",
            "group_roster_unavailable",
            "group_roster_sender_pending",
            "group_roster_updating",
            "group_roster_no_recipients",
            "group_roster_upgrade_pending",
            "group_recipients_changed",
            "recipient_identity_key_required"
    });
    /**
     * Each of these five also appears in the group security set; the other five there, such as
     * group_roster_conflict, appear only in that set.
     */
    private static final Set<String> NAMED_SEND_CODES = Z3.E_2.Q(new String[]{
            "group_roster_sender_pending",
            "group_roster_updating",
            "group_roster_no_recipients",
            "group_roster_upgrade_pending",
            "recipient_identity_key_required"
    });

    /**
     * Returns the same set object on every call.
     */
    public static final Set<String> getGROUP_SECURITY_SEND_CODES() {
        return GROUP_SECURITY_SEND_CODES;
    }

    public static final Set<String> getNAMED_SEND_CODES() {
        return NAMED_SEND_CODES;
    }
}
