/*
 * Turns exceptions from roster requests, the roster coordinator and the roster store into Failure
 * values with a message, a code and a retryable or terminal class. Each message is localized
 * through the held app context when one exists, otherwise the English text is used as is.
 * Retryable request failures that have a message resource and are not contract errors get a
 * generic network message; other request failures go through ErrorMapper; coordinator and store
 * reasons map to fixed codes; anything else gets the default terminal roster error.
 */
package app.quabedex.contacts

import app.error.AppContextHolder
import app.error.ErrorClass
import app.api.errors.ErrorClassifier
import app.error.ErrorMapper
import app.error.StringResources
import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.security.GroupRosterStore
import app.quabedex.security.RosterRetry
import app.quabedex.services.GroupRosterRequestFailure
import app.quabedex.services.RosterContractErrors

internal object RosterErrorMapper {
    /**
     * Used for the coordinator's unlisted reasons, the store's INVALID reason and any unrecognized
     * exception; it is terminal with code group_roster_invalid.
     */
    fun defaultRosterError(): Failure {
        // Without a held context the English text is returned unlocalized.
        val message = AppContextHolder.get()?.let {
            StringResources.localize(it, "This phone couldn't verify this group's member list. Other members are not affected.")
        } ?: "This phone couldn't verify this group's member list. Other members are not affected."
        return Failure(message, "group_roster_invalid", note = null, cls = ErrorClass.TERMINAL)
    }

    fun toRosterError(t: Exception): Failure {
        if (t is GroupRosterRequestFailure) {
            val code = t.error.code
            // All three conditions must hold; if any fails, the general ErrorMapper path below is
            // used instead.
            if (
                ErrorClassifier.messageResId(code) != null &&
                RosterRetry.retryable(code) &&
                !RosterContractErrors.handles(code)
            ) {
                val message = AppContextHolder.get()?.let {
                    StringResources.localize(it, "Couldn't check the member list. Check your network and try again.")
                } ?: "Couldn't check the member list. Check your network and try again."
                // The server's code is kept, so callers can still tell which error it was while a
                // generic network message is shown.
                return Failure(message, code, note = null, cls = ErrorClass.RETRYABLE)
            }
            val mapped = ErrorMapper.uiErrorFor(t.error)
            // Contract-handled, non-retryable or unmapped codes take the text, class and note from
            // the general mapping, with the original code.
            return Failure(mapped.text, code, mapped.cls, mapped.note)
        }
        if (t is GroupRosterCoordinator.Failure) {
            return when (t.reason) {
                // CONFLICT and BUSY share one retryable message and the group_roster_conflict
                // code, the same as the store's CONFLICT.
                GroupRosterCoordinator.Reason.CONFLICT, GroupRosterCoordinator.Reason.BUSY -> {
                    val message = AppContextHolder.get()?.let {
                        StringResources.localize(it, "The member list changed. Try again.")
                    } ?: "The member list changed. Try again."
                    Failure(message, "group_roster_conflict", note = null, cls = ErrorClass.RETRYABLE)
                }
                // Coordinator and store CAPACITY both yield the terminal group_roster_limit code
                // with the same text.
                GroupRosterCoordinator.Reason.CAPACITY -> Failure(
                    AppContextHolder.get()?.let {
                        StringResources.localize(it, "Group security storage or synchronization limit reached.")
                    } ?: "Group security storage or synchronization limit reached.",
                    "group_roster_limit",
                    note = null, cls = ErrorClass.TERMINAL
                )
                // A signer key mismatch is terminal, and the message says the new member list
                // can't be used on this phone.
                GroupRosterCoordinator.Reason.SIGNER_KEY -> Failure(
                    AppContextHolder.get()?.let {
                        StringResources.localize(it, "The encryption code of the person who rebuilt the group member list doesn't match. This phone can't use the new member list.")
                    } ?: "The encryption code of the person who rebuilt the group member list doesn't match. This phone can't use the new member list.",
                    "group_roster_signer_key",
                    note = null, cls = ErrorClass.TERMINAL
                )
                else -> defaultRosterError()
            }
        }
        if (t is GroupRosterStore.Failure) {
            // This when has no else branch, so a new GroupRosterStore reason needs its own branch
            // here for the code to compile.
            return when (t.reason) {
                // Storage failures are retryable, unlike capacity, which is terminal.
                GroupRosterStore.Reason.STORAGE -> Failure(
                    AppContextHolder.get()?.let {
                        StringResources.localize(it, "Verification could not be saved. Try again.")
                    } ?: "Verification could not be saved. Try again.",
                    "group_roster_storage",
                    note = null, cls = ErrorClass.RETRYABLE
                )
                GroupRosterStore.Reason.CONFLICT -> {
                    val message = AppContextHolder.get()?.let {
                        StringResources.localize(it, "The member list changed. Try again.")
                    } ?: "The member list changed. Try again."
                    Failure(message, "group_roster_conflict", note = null, cls = ErrorClass.RETRYABLE)
                }
                GroupRosterStore.Reason.CAPACITY -> Failure(
                    AppContextHolder.get()?.let {
                        StringResources.localize(it, "Group security storage or synchronization limit reached.")
                    } ?: "Group security storage or synchronization limit reached.",
                    "group_roster_limit",
                    note = null, cls = ErrorClass.TERMINAL
                )
                GroupRosterStore.Reason.INVALID -> defaultRosterError()
            }
        }
        // Any exception outside these three types maps to the default terminal roster error.
        return defaultRosterError()
    }
}
