/*
 * Turns an ApiResult.Error into text for the user. Throttling codes are checked first, including
 * forms that carry a space-separated suffix. Every other code goes through a fixed table of
 * English messages, and codes missing from the table fall back to the server message plus the
 * code. Only text from the throttling branch or the table is passed to StringResources.localize,
 * and only while AppContextHolder holds a context; without one the English text is returned as is.
 */
package app.feedback

import app.error.StringResources
import app.quabedex.services.ApiResult

object ErrorMessages {
    fun describeError(error: ApiResult.Error): String {
        return when {
            // The bare codes and their suffixed forms are matched separately: "try_later 30"
            // passes startsWith("try_later "), but "try_later_auto" does not, so it needs its own
            // pair of checks. "try_later30" matches neither and falls through to the table's
            // fallback.
            error.code == "try_later" || error.code.startsWith("try_later ") ||
                error.code == "try_later_auto" || error.code.startsWith("try_later_auto ") ->
                AppContextHolder.appContext?.let { StringResources.localize(it, "Too many attempts, please try again later") } ?: "Too many attempts, please try again later"

            else -> {
                // Several codes share one sentence, such as the three ptt_key codes, so changing a
                // message means editing every branch that repeats it.
                val localized: String = when (error.code) {
                    "ptt_key_pending" -> "PTT service is not ready"
                    "ptt_key_epoch_mismatch" -> "PTT service is not ready"
                    "ptt_key_author_required" -> "PTT service is not ready"
                    "request_already_sent" -> "Request already sent"
                    "notification_recipient_unsupported" -> "All recipients must update Yino before receiving notifications."
                    "location_proto_required" -> "Both people must update Yino to request the current location."
                    "blocked_by_user" -> "You are blocked by this user"
                    "cannot_search_self" -> "Cannot search yourself"
                    "user_not_found" -> "User not found"
                    "user_unavailable" -> "User unavailable"
                    "page_expired" -> "Page has expired"
                    "cannot_page_self" -> "Cannot page yourself"
                    "page_not_pending" -> "Page is not pending"
                    "page_not_found" -> "Page not found"
                    "not_sender" -> "Not the page sender"
                    "not_target" -> "Not the page target"
                    "cannot_add_self" -> "Cannot add yourself"
                    "already_friends" -> "Already friends"
                    "already_member" -> "Already a member"
                    "not_member" -> "Not a member of this group"
                    "no_pending_request" -> "No pending request"
                    "not_friends" -> "Not a friend"
                    "session_binding_recipient_unsupported" -> "Action failed, please retry"
                    "page_recipient_unsupported" -> "Action failed, please retry"
                    "e2ee_unavailable" -> "Secure communication is unavailable."
                    "not_blocked" -> "User is not blocked"
                    "key_storage_failed" -> "Verification could not be saved. Try again."
                    "secure_store_unavailable" -> "Secure storage is unavailable. Try again."
                    "key_unverified" -> "Verify this contact's encryption code before communicating."
                    "cannot_block_self" -> "Cannot block yourself"
                    "you_blocked_user" -> "You blocked this user"
                    "already_responded" -> "Already responded"
                    "invalid_action" -> "Invalid action"
                    "invalid_param" -> "Invalid parameter"
                    "parse_error" -> "Server returned invalid data"
                    "network_error" -> "Network error"
                    "group_not_found" -> "Group not found"
                    "not_logged_in" -> "Please login first"
                    "invalid_delivery" -> "Invalid action"

                    "group_not_hunting_mode" -> "Group is not in hunting mode"
                    "session_prepare_busy" -> "Action failed, please retry"
                    "no_targets" -> "No target members"
                    "session_prepare_expired" -> "Request timed out"

                    "draft_content_changed" -> "Operation failed, please retry"
                    "draft_consumed" -> "Operation failed, please retry"
                    "no_permission" -> "No permission"
                    "cannot_remove_owner" -> "Cannot remove group owner"
                    "cannot_change_self" -> "Cannot change your own role"
                    "invalid_group_id" -> "Invalid group ID"
                    "owner_cannot_leave" -> "Owner must transfer ownership before leaving"
                    "cannot_transfer_self" -> "Cannot transfer ownership to yourself"

                    else -> when {
                        // An unknown code with a distinct message shows both, e.g. code "quota"
                        // with message "Limit hit" gives "Limit hit (quota)". An empty message, or
                        // one equal to the code, yields the bare code.
                        error.message.isNotEmpty() && error.message != error.code ->
                            "${error.message} (${error.code})"
                        else -> error.code
                    }
                }
                // ローカライズ適用: 固定英語テキストのみを現在のロケールの文字列リソースに変換
                if (localized != error.code && !localized.contains("(${error.code})")) {
                    // Reaching this branch means the text came from the fixed table, since both
                    // fallback results either equal the code or contain "(code)". Server-supplied
                    // text is therefore never passed to localization.
                    val ctx = AppContextHolder.appContext
                    // With no application context yet, the English table text is returned
                    // unlocalized.
                    if (ctx != null) StringResources.localize(ctx, localized) else localized
                } else localized
            }
        }
    }
}
