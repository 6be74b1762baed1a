/*
 * Turns a server or client error code string into two results the client acts on: a classification
 * of RETRYABLE, TERMINAL or WAIT, and an optional Android string resource id for the user-facing
 * message. Both kindOf and messageResId first pass the raw code through normalizeCode. That step
 * collapses families of variant codes into one generic key: try_later with trailing text,
 * required-param messages naming a field, and http_<status> codes. Each table then needs only one
 * entry per family. The object keeps no mutable state; its patterns and status sets are fixed at
 * initialization and only read during each call. Codes missing from a table fall back to
 * fallbackKind for classification and to null for the message.
 */
package app.api.errors

import app.quabedex.R

/**
 * Single source of truth for how the client reacts to server error codes.
 */
object ErrorClassifier {

    /** Classification for codes that have no entry in [kindOf]. */
    val fallbackKind: ErrorClass = ErrorClass.RETRYABLE

    // HTTP statuses that keep their own `http_<status>` code.
    val RETRYABLE_HTTP_CODES: Set<Int> =
        setOf(401, 403, 404, 408, 413, 429)

    // 5xx statuses collapsed to `http_5xx_temporary`.
    val SERVER_ERROR_CODES: Set<Int> =
        setOf(500, 502, 503, 504)

    /**
     * Used with containsMatchIn but anchored by ^, and without the MULTILINE flag ^ matches only
     * at the very start of the input, so only the beginning of the code counts. Leading whitespace
     * is allowed, then try_later or try_later_auto, then either whitespace or the absolute end of
     * input (\z). For example, "try_later 30", "  try_later" and "try_later_auto" match.
     * "try_later_automatic" fails because "m" follows _auto and "_" follows try_later. "please
     * try_later" and "try_laterx" also fail.
     */
    val TRY_LATER_PATTERN: Regex =
        Regex("^\\s*try_later(?:_auto)?(?:\\s|\\z)")

    // `required param <digit> <name>` / `required param <name>`.
    val REQUIRED_PARAM_PATTERN: Regex =
        Regex("required\\x20param\\x20(?:[0-9]+\\x20)?\\S+")

    /**
     * Requires exactly three digits after http_, and normalizeCode applies it with matchEntire, so
     * "http_5031", "xhttp_503" and the generic "http_5xx_temporary" do not match and pass through
     * unchanged. The pattern does not limit the digits to real statuses: "http_000" and "http_999"
     * match, then fall to the null branch in normalizeCode.
     */
    val HTTP_STATUS_PATTERN: Regex =
        Regex("http_([0-9]{3})")


    /** [kindOf] under the name the callers pass as `ErrorClassifier::cls`. */
    fun cls(code: String): ErrorClass = kindOf(code)

    /**
     * Map a `code` to its retry/terminal classification. Unknown codes get
     * [fallbackKind].
     */
    fun kindOf(code: String): ErrorClass {
        // The lookup is exact and case-sensitive on the normalized code, and when returns the
        // first matching label, so a label listed twice would make the later branch unreachable.
        // Traced examples: "try_later_auto" normalizes to "try_later" and gives RETRYABLE.
        // "http_502" becomes "http_5xx_temporary" and gives RETRYABLE. "http_418" becomes
        // "http_4xx_other" and gives TERMINAL. "http_200", "TIMEOUT" and the empty string stay
        // unchanged, match nothing, and get fallbackKind. A new code needs its own branch here,
        // and a separate entry in messageResId if it should show a message.
        return when (normalizeCode(code)) {
            "group_roster_storage_blocked" -> ErrorClass.RETRYABLE
            "already_invited" -> ErrorClass.TERMINAL
            "delegation_proof_required" -> ErrorClass.TERMINAL
            "key_changed_during_verify" -> ErrorClass.TERMINAL
            "e2ee_storage_unavailable" -> ErrorClass.RETRYABLE
            "not_logged_in" -> ErrorClass.TERMINAL
            "sso_logout_storage_failed" -> ErrorClass.RETRYABLE
            "board_key_changed_next_session" -> ErrorClass.TERMINAL
            "ptt_rotation_author_superseded" -> ErrorClass.WAIT
            "no_pending_request" -> ErrorClass.TERMINAL
            "invalid_delivery" -> ErrorClass.TERMINAL
            "invalid_tz" -> ErrorClass.TERMINAL
            "client_nonce_reused" -> ErrorClass.RETRYABLE
            "group_roster_security" -> ErrorClass.TERMINAL
            "group_transfer_invalid" -> ErrorClass.TERMINAL
            "findme_members_changed" -> ErrorClass.RETRYABLE
            "group_roster_storage_failed" -> ErrorClass.RETRYABLE
            "board_rotation_expired" -> ErrorClass.TERMINAL
            "cannot_change_self" -> ErrorClass.TERMINAL
            "cannot_ptt_self" -> ErrorClass.TERMINAL
            "not_blocked" -> ErrorClass.TERMINAL
            "final_canvas_too_large" -> ErrorClass.TERMINAL
            "key_response_mismatch" -> ErrorClass.RETRYABLE
            "roster_head_moved" -> ErrorClass.RETRYABLE
            "invalid_apns_env" -> ErrorClass.TERMINAL
            "token_alias_mismatch" -> ErrorClass.TERMINAL
            "http_5xx_temporary" -> ErrorClass.RETRYABLE
            "required_param" -> ErrorClass.TERMINAL
            "e2ee_required" -> ErrorClass.TERMINAL
            "native_token_random_unavailable" -> ErrorClass.RETRYABLE
            "key_storage_failed" -> ErrorClass.RETRYABLE
            "identity_key_required" -> ErrorClass.TERMINAL
            "group_roster_updating" -> ErrorClass.WAIT
            "session_teardown_failed" -> ErrorClass.TERMINAL
            "ptt_key_pending" -> ErrorClass.WAIT
            "audio_start_failed" -> ErrorClass.RETRYABLE
            "indexeddb_aborted" -> ErrorClass.RETRYABLE
            "watch_capacity" -> ErrorClass.RETRYABLE
            "location_recipient_not_authorized" -> ErrorClass.TERMINAL
            "indexeddb_error" -> ErrorClass.RETRYABLE
            "key_share_changed" -> ErrorClass.TERMINAL
            "board_local_save_failed" -> ErrorClass.RETRYABLE
            "invalid_request_id" -> ErrorClass.TERMINAL
            "timeout" -> ErrorClass.RETRYABLE
            "group_roster_sender_pending" -> ErrorClass.WAIT
            "not_member" -> ErrorClass.TERMINAL
            "notification_recipient_unsupported" -> ErrorClass.WAIT
            "invalid_e2ee_envelope" -> ErrorClass.TERMINAL
            "group_id_required" -> ErrorClass.TERMINAL
            "invalid_sign_pk" -> ErrorClass.TERMINAL
            "board_key_anomaly_this_session" -> ErrorClass.TERMINAL
            "ptt_session_ended_key_changed" -> ErrorClass.WAIT
            "cannot_block" -> ErrorClass.TERMINAL
            "user_not_found" -> ErrorClass.TERMINAL
            "group_roster_signature_invalid" -> ErrorClass.TERMINAL
            "not_sender" -> ErrorClass.TERMINAL
            "not_target" -> ErrorClass.TERMINAL
            "group_roster_unavailable" -> ErrorClass.RETRYABLE
            "e2ee_key_version_mismatch" -> ErrorClass.TERMINAL
            "html_response" -> ErrorClass.RETRYABLE
            "identity_publish_upgrade_required" -> ErrorClass.TERMINAL
            "kl_login_busy" -> ErrorClass.RETRYABLE
            "cannot_block_self" -> ErrorClass.TERMINAL
            "audio_runtime_failed" -> ErrorClass.RETRYABLE
            "recipient_identity_key_required" -> ErrorClass.WAIT
            "browser_storage_unavailable" -> ErrorClass.TERMINAL
            "already_responded" -> ErrorClass.TERMINAL
            "invalid_param" -> ErrorClass.TERMINAL
            "invalid_proof" -> ErrorClass.TERMINAL
            "invalid_range" -> ErrorClass.TERMINAL
            "identity_auto_reset_refused" -> ErrorClass.WAIT
            "page_expired" -> ErrorClass.TERMINAL
            "invalid_platform" -> ErrorClass.TERMINAL
            "loc_ws_required" -> ErrorClass.RETRYABLE
            "delegation_challenge_expired" -> ErrorClass.TERMINAL
            "invalid_action" -> ErrorClass.TERMINAL
            "group_not_found" -> ErrorClass.TERMINAL
            "service_unavailable" -> ErrorClass.RETRYABLE
            "draft_content_changed" -> ErrorClass.RETRYABLE
            "e2ee_publish_unsupported" -> ErrorClass.TERMINAL
            "cannot_search_self" -> ErrorClass.TERMINAL
            "network_error" -> ErrorClass.RETRYABLE
            "request_not_found" -> ErrorClass.TERMINAL
            "board_key_author_required" -> ErrorClass.WAIT
            "invalid_enc_pk" -> ErrorClass.TERMINAL
            "invalid_expiry" -> ErrorClass.TERMINAL
            "session_binding_recipient_unsupported" -> ErrorClass.RETRYABLE
            "api_key_create_failed" -> ErrorClass.RETRYABLE
            "recipient_key_missing" -> ErrorClass.WAIT
            "page_recipient_unsupported" -> ErrorClass.RETRYABLE
            "cannot_board_self" -> ErrorClass.TERMINAL
            "delegation_expired" -> ErrorClass.TERMINAL
            "empty_response" -> ErrorClass.RETRYABLE
            "board_upgrade_required" -> ErrorClass.TERMINAL
            "already_friends" -> ErrorClass.TERMINAL
            "invalid_metric" -> ErrorClass.TERMINAL
            "parse_error" -> ErrorClass.RETRYABLE
            "audio_init_failed" -> ErrorClass.RETRYABLE
            "key_holder_challenge_invalid" -> ErrorClass.RETRYABLE
            "owner_cannot_leave" -> ErrorClass.TERMINAL
            "unsupported_proto" -> ErrorClass.TERMINAL
            "snapshot_not_ready" -> ErrorClass.RETRYABLE
            "invalid_encrypted_stroke" -> ErrorClass.TERMINAL
            "no_permission" -> ErrorClass.TERMINAL
            "http_5xx_other" -> ErrorClass.RETRYABLE
            "integration_upgrade_required" -> ErrorClass.TERMINAL
            "delegation_already_resigned" -> ErrorClass.TERMINAL
            "invalid_stroke" -> ErrorClass.TERMINAL
            "session_already_active" -> ErrorClass.TERMINAL
            "http_401" -> ErrorClass.TERMINAL
            "http_403" -> ErrorClass.TERMINAL
            "http_404" -> ErrorClass.TERMINAL
            "http_408" -> ErrorClass.RETRYABLE
            "http_413" -> ErrorClass.TERMINAL
            "http_429" -> ErrorClass.RETRYABLE
            "ptt_session_ended_no_author" -> ErrorClass.TERMINAL
            "token_expired" -> ErrorClass.TERMINAL
            "server_shutting_down" -> ErrorClass.RETRYABLE
            "integration_recipient_unsupported" -> ErrorClass.WAIT
            "group_roster_incomplete" -> ErrorClass.RETRYABLE
            "blocked" -> ErrorClass.TERMINAL
            "web_session_required" -> ErrorClass.TERMINAL
            "request_already_sent" -> ErrorClass.TERMINAL
            "invalid_delegation" -> ErrorClass.TERMINAL
            "contact_key_anomaly" -> ErrorClass.TERMINAL
            "location_proto_required" -> ErrorClass.TERMINAL
            "group_roster_reset_invalid" -> ErrorClass.TERMINAL
            "kl_login_expired" -> ErrorClass.TERMINAL
            "page_not_pending" -> ErrorClass.TERMINAL
            "session_ended" -> ErrorClass.TERMINAL
            "not_session_owner" -> ErrorClass.TERMINAL
            "group_roster_current" -> ErrorClass.TERMINAL
            "invalid_client_nonce" -> ErrorClass.TERMINAL
            "ptt_key_changed_next_session" -> ErrorClass.WAIT
            "api_key_not_found" -> ErrorClass.TERMINAL
            "page_not_found" -> ErrorClass.TERMINAL
            "permission_denied" -> ErrorClass.TERMINAL
            "api_key_limit" -> ErrorClass.TERMINAL
            "ptt_session_ended_local_storage_unavailable" -> ErrorClass.WAIT
            "not_invited" -> ErrorClass.TERMINAL
            "location_request_conflict" -> ErrorClass.WAIT
            "invalid_e2ee_envelopes" -> ErrorClass.TERMINAL
            "ptt_rotation_expired" -> ErrorClass.RETRYABLE
            "try_later" -> ErrorClass.RETRYABLE
            "cannot_add_self" -> ErrorClass.TERMINAL
            "invalid_kind" -> ErrorClass.TERMINAL
            "invalid_name" -> ErrorClass.TERMINAL
            "invalid_type" -> ErrorClass.TERMINAL
            "not_in_session" -> ErrorClass.TERMINAL
            "key_not_found" -> ErrorClass.TERMINAL
            "e2ee_own_key_mismatch" -> ErrorClass.TERMINAL
            "ptt_key_epoch_mismatch" -> ErrorClass.WAIT
            "identity_key_unavailable" -> ErrorClass.TERMINAL
            "e2ee_storage_full" -> ErrorClass.TERMINAL
            "number_gone" -> ErrorClass.TERMINAL
            "ptt_key_author_required" -> ErrorClass.WAIT
            "internal_error" -> ErrorClass.RETRYABLE
            "step_up_expired" -> ErrorClass.TERMINAL
            "too_many_attempts" -> ErrorClass.RETRYABLE
            "step_up_account_mismatch" -> ErrorClass.TERMINAL
            "invalid_delete_grant" -> ErrorClass.TERMINAL
            "group_roster_storage_timeout" -> ErrorClass.RETRYABLE
            "key_share_expired" -> ErrorClass.TERMINAL
            "group_not_hunting_mode" -> ErrorClass.TERMINAL
            "group_roster_upgrade_pending" -> ErrorClass.WAIT
            "ptt_full" -> ErrorClass.TERMINAL
            "group_roster_network" -> ErrorClass.RETRYABLE
            "invalid_delegation_proof" -> ErrorClass.TERMINAL
            "board_ws_required" -> ErrorClass.RETRYABLE
            "group_roster_conflict" -> ErrorClass.RETRYABLE
            "ptt_key_anomaly_this_session" -> ErrorClass.WAIT
            "kl_login_failed" -> ErrorClass.TERMINAL
            "session_not_found" -> ErrorClass.TERMINAL
            "blocked_by_user" -> ErrorClass.TERMINAL
            "group_roster_invalid" -> ErrorClass.TERMINAL
            "no_pending_invite" -> ErrorClass.TERMINAL
            "invalid_server_key" -> ErrorClass.TERMINAL
            "group_roster_chain_not_found" -> ErrorClass.RETRYABLE
            "account_busy" -> ErrorClass.RETRYABLE
            "identity_key_invalid" -> ErrorClass.TERMINAL
            "draft_consumed" -> ErrorClass.RETRYABLE
            "invalid_shared_key" -> ErrorClass.TERMINAL
            "identity_changed" -> ErrorClass.TERMINAL
            "secure_store_unavailable" -> ErrorClass.RETRYABLE
            "key_unverified" -> ErrorClass.TERMINAL
            "invalid_response" -> ErrorClass.RETRYABLE
            "cannot_remove_owner" -> ErrorClass.TERMINAL
            "group_recipients_changed" -> ErrorClass.RETRYABLE
            "session_prepare_busy" -> ErrorClass.RETRYABLE
            "keyset_changed" -> ErrorClass.RETRYABLE
            "you_blocked_user" -> ErrorClass.TERMINAL
            "group_roster_no_recipients" -> ErrorClass.WAIT
            "group_roster_limit" -> ErrorClass.TERMINAL
            "verification_code_error" -> ErrorClass.TERMINAL
            "mic_denied" -> ErrorClass.WAIT
            "invalid_local_key" -> ErrorClass.TERMINAL
            "board_key_epoch_mismatch" -> ErrorClass.WAIT
            "already_member" -> ErrorClass.TERMINAL
            "step_up_pending" -> ErrorClass.WAIT
            "delegation_required" -> ErrorClass.TERMINAL
            "board_rotation_author_superseded" -> ErrorClass.WAIT
            "kl_login_unavailable" -> ErrorClass.RETRYABLE
            "invalid_dimension" -> ErrorClass.TERMINAL
            "invalid_page_settings" -> ErrorClass.TERMINAL
            "e2ee_replay" -> ErrorClass.RETRYABLE
            "forbidden" -> ErrorClass.TERMINAL
            "account_deletion_disabled" -> ErrorClass.TERMINAL
            "key_share_pending" -> ErrorClass.WAIT
            "board_daily_quota" -> ErrorClass.WAIT
            "ptt_session_ended_key_anomaly" -> ErrorClass.TERMINAL
            "page_binding_capacity" -> ErrorClass.RETRYABLE
            "session_prepare_expired" -> ErrorClass.RETRYABLE
            "http_4xx_other" -> ErrorClass.TERMINAL
            "account_deleting" -> ErrorClass.TERMINAL
            "contact_id_required" -> ErrorClass.TERMINAL
            "page_payload_too_large" -> ErrorClass.TERMINAL
            "delegation_challenge_not_found" -> ErrorClass.TERMINAL
            "key_changed" -> ErrorClass.TERMINAL
            "session_prepare_stale" -> ErrorClass.RETRYABLE
            "invalid_delivery_scope" -> ErrorClass.TERMINAL
            "board_key_pending" -> ErrorClass.WAIT
            "e2ee_own_key_missing" -> ErrorClass.TERMINAL
            "identity_publish_expired" -> ErrorClass.RETRYABLE
            "no_targets" -> ErrorClass.TERMINAL
            "e2ee_unavailable" -> ErrorClass.RETRYABLE
            "cannot_watch_self" -> ErrorClass.TERMINAL
            "group_set_changed" -> ErrorClass.TERMINAL
            "ptt_ws_required" -> ErrorClass.RETRYABLE
            "delegation_challenge_used" -> ErrorClass.TERMINAL
            "unknown_error" -> ErrorClass.RETRYABLE
            "cannot_page_self" -> ErrorClass.TERMINAL
            "api_key_expired" -> ErrorClass.TERMINAL
            "user_unavailable" -> ErrorClass.WAIT
            "delegation_resign_stale" -> ErrorClass.RETRYABLE
            "registered_already" -> ErrorClass.TERMINAL
            "confirm_mismatch" -> ErrorClass.TERMINAL
            "not_friends" -> ErrorClass.TERMINAL
            "invalid_group_id" -> ErrorClass.TERMINAL
            "cannot_transfer_self" -> ErrorClass.TERMINAL
            else -> fallbackKind
        }
    }

    /**
    * Collapse a `code` down to the generic code it is classified under, or return
    * the code unchanged when there's nothing to collapse.
    */
    fun normalizeCode(code: String): String {
        // This rule runs first, so any code whose start matches wins over the later rules,
        // including the required-param and HTTP checks. "try_later http_503" therefore normalizes
        // to "try_later", not "http_5xx_temporary". Everything after the matched prefix, such as a
        // delay in "try_later 30", is dropped from the returned key.
        if (TRY_LATER_PATTERN.containsMatchIn(code)) return "try_later"
        // matches requires the whole string to fit, with single spaces (\x20) as the only
        // separators. "required param 2 email" and "required param email" both become
        // "required_param". "required param email address" does not, because \S+ takes one word
        // only. "required  param x" with a double space, a tab separator, and "Required param x"
        // all fail too. "required param 12" still matches, because the digit run alone can satisfy
        // \S+ when the optional number group is skipped.
        if (REQUIRED_PARAM_PATTERN.matches(code)) return "required_param"
        // matchEntire returns null unless the entire code is http_ followed by three digits, so
        // codes that only contain such text elsewhere skip the status mapping below.
        val match = HTTP_STATUS_PATTERN.matchEntire(code)

        // A non-null match means the code is a raw HTTP status code. Everything inside this block
        // either maps it to a status family key or returns it unchanged.
        if (match != null) {
            // groupValues[1] is the three-digit capture, so toInt cannot fail and the result is
            // always in 0..999. For example, "http_007" yields 7 and "http_503" yields 503.
            val status = match.groupValues[1].toInt()
            // The when checks its branches top to bottom. The explicit sets therefore take
            // priority over the broad ranges: 429 keeps "http_429" instead of becoming
            // "http_4xx_other", and 503 becomes "http_5xx_temporary" instead of "http_5xx_other".
            // Reordering these branches would change which key, and therefore which classification
            // and message, a status receives.
            val normalized: String? =
                when {
                    // Statuses in RETRYABLE_HTTP_CODES keep a code specific to their status. Their
                    // classification comes from kindOf's own branch for that code, not from the
                    // set's name. For example, "http_408" and "http_429" map to RETRYABLE, while
                    // "http_401", "http_403", "http_404" and "http_413" map to TERMINAL.
                    status in RETRYABLE_HTTP_CODES -> "http_$status"
                    // Only 500, 502, 503 and 504 collapse here. A status such as 501 or 599 is not
                    // in the set, falls to the next branch, and becomes "http_5xx_other".
                    status in SERVER_ERROR_CODES -> "http_5xx_temporary"
                    // This branch catches the remaining 5xx statuses. Both "http_5xx_temporary"
                    // and "http_5xx_other" are RETRYABLE in kindOf, but each has its own message
                    // resource.
                    status in 500..599 -> "http_5xx_other"
                    // The remaining 4xx statuses, such as 400, 409 or 418, become
                    // "http_4xx_other", which kindOf treats as TERMINAL. Statuses below 400 or
                    // above 599, such as 200, 302 or 999, reach else and yield null.
                    status in 400..499 -> "http_4xx_other"
                    else -> null
                }

            // A null result means the status fits none of the sets or ranges, so the original text
            // is returned. "http_302" stays "http_302", kindOf then gives it fallbackKind, and
            // messageResId gives null.
            return normalized ?: code
        }
        // A code outside every family is returned as is, including the empty string and codes with
        // different casing or surrounding spaces. All later lookups therefore compare against the
        // exact original text.
        return code
    }

    /**
     * Map a `code` to a localized error-message resource, or null when the
     * normalized code has no message.
     */
    fun messageResId(code: String): Int? {
        // This uses the same normalization as kindOf, so a message is chosen for the same key that
        // decided the classification. For example, "try_later 30" yields the try_later message,
        // and "http_504" yields the http_5xx_temporary one. The table is smaller than kindOf's:
        // codes such as "timeout", "forbidden", "invalid_kind" and "group_roster_storage_blocked"
        // are classified but return null here. Unknown codes also return null rather than the
        // unknown_error resource, which applies only to the literal code "unknown_error". Callers
        // must therefore supply their own fallback text whenever this returns null.
        return when (normalizeCode(code)) {
            "already_invited" -> R.string.err_already_invited
            "not_logged_in" -> R.string.err_not_logged_in
            "board_key_changed_next_session" -> R.string.err_board_key_changed_next_session
            "ptt_rotation_author_superseded" -> R.string.err_ptt_rotation_author_superseded
            "no_pending_request" -> R.string.err_no_pending_request
            "invalid_delivery" -> R.string.err_invalid_delivery
            "client_nonce_reused" -> R.string.err_client_nonce_reused
            "findme_members_changed" -> R.string.err_findme_members_changed
            "board_rotation_expired" -> R.string.err_board_rotation_expired
            "cannot_change_self" -> R.string.err_cannot_change_self
            "cannot_ptt_self" -> R.string.err_cannot_ptt_self
            "not_blocked" -> R.string.err_not_blocked
            "final_canvas_too_large" -> R.string.err_final_canvas_too_large
            "roster_head_moved" -> R.string.err_roster_head_moved
            "invalid_apns_env" -> R.string.err_invalid_apns_env
            "http_5xx_temporary" -> R.string.err_http_5xx_temporary
            "required_param" -> R.string.err_required_param
            "e2ee_required" -> R.string.err_e2ee_required
            "native_token_random_unavailable" -> R.string.err_native_token_random_unavailable
            "key_storage_failed" -> R.string.err_key_storage_failed
            "identity_key_required" -> R.string.err_identity_key_required
            "ptt_key_pending" -> R.string.err_ptt_key_pending
            "watch_capacity" -> R.string.err_watch_capacity
            "location_recipient_not_authorized" -> R.string.err_location_recipient_not_authorized
            "key_share_changed" -> R.string.err_key_share_changed
            "board_local_save_failed" -> R.string.err_board_local_save_failed
            "invalid_request_id" -> R.string.err_invalid_request_id
            "group_roster_sender_pending" -> R.string.err_group_roster_sender_pending
            "not_member" -> R.string.err_not_member
            "notification_recipient_unsupported" -> R.string.err_notification_recipient_unsupported
            "invalid_e2ee_envelope" -> R.string.err_invalid_e2ee_envelope
            "group_id_required" -> R.string.err_group_id_required
            "invalid_sign_pk" -> R.string.err_invalid_sign_pk
            "board_key_anomaly_this_session" -> R.string.err_board_key_anomaly_this_session
            "ptt_session_ended_key_changed" -> R.string.err_ptt_session_ended_key_changed
            "cannot_block" -> R.string.err_cannot_block
            "user_not_found" -> R.string.err_user_not_found
            "group_roster_signature_invalid" -> R.string.err_group_roster_signature_invalid
            "not_sender" -> R.string.err_not_sender
            "not_target" -> R.string.err_not_target
            "e2ee_key_version_mismatch" -> R.string.err_e2ee_key_version_mismatch
            "html_response" -> R.string.err_html_response
            "identity_publish_upgrade_required" -> R.string.err_identity_publish_upgrade_required
            "kl_login_busy" -> R.string.err_kl_login_busy
            "cannot_block_self" -> R.string.err_cannot_block_self
            "recipient_identity_key_required" -> R.string.err_recipient_identity_key_required
            "already_responded" -> R.string.err_already_responded
            "invalid_param" -> R.string.err_invalid_param
            "invalid_proof" -> R.string.err_invalid_proof
            "identity_auto_reset_refused" -> R.string.err_identity_auto_reset_refused
            "page_expired" -> R.string.err_page_expired
            "invalid_platform" -> R.string.err_invalid_platform
            "loc_ws_required" -> R.string.err_loc_ws_required
            "invalid_action" -> R.string.err_invalid_action
            "group_not_found" -> R.string.err_group_not_found
            "service_unavailable" -> R.string.err_service_unavailable
            "draft_content_changed" -> R.string.err_draft_content_changed
            "cannot_search_self" -> R.string.err_cannot_search_self
            "network_error" -> R.string.err_network_error
            "request_not_found" -> R.string.err_request_not_found
            "board_key_author_required" -> R.string.err_board_key_author_required
            "invalid_enc_pk" -> R.string.err_invalid_enc_pk
            "session_binding_recipient_unsupported" -> R.string.err_session_binding_recipient_unsupported
            "recipient_key_missing" -> R.string.err_recipient_key_missing
            "page_recipient_unsupported" -> R.string.err_page_recipient_unsupported
            "cannot_board_self" -> R.string.err_cannot_board_self
            "empty_response" -> R.string.err_empty_response
            "board_upgrade_required" -> R.string.err_board_upgrade_required
            "already_friends" -> R.string.err_already_friends
            "parse_error" -> R.string.err_parse_error
            "key_holder_challenge_invalid" -> R.string.err_key_holder_challenge_invalid
            "owner_cannot_leave" -> R.string.err_owner_cannot_leave
            "unsupported_proto" -> R.string.err_unsupported_proto
            "snapshot_not_ready" -> R.string.err_snapshot_not_ready
            "no_permission" -> R.string.err_no_permission
            "http_5xx_other" -> R.string.err_http_5xx_other
            "integration_upgrade_required" -> R.string.err_integration_upgrade_required
            "session_already_active" -> R.string.err_session_already_active
            "http_401" -> R.string.err_http_401
            "http_403" -> R.string.err_http_403
            "http_404" -> R.string.err_http_404
            "http_408" -> R.string.err_http_408
            "http_413" -> R.string.err_http_413
            "http_429" -> R.string.err_http_429
            "ptt_session_ended_no_author" -> R.string.err_ptt_session_ended_no_author
            "server_shutting_down" -> R.string.err_server_shutting_down
            "blocked" -> R.string.err_blocked
            "request_already_sent" -> R.string.err_request_already_sent
            "contact_key_anomaly" -> R.string.err_contact_key_anomaly
            "location_proto_required" -> R.string.err_location_proto_required
            "group_roster_reset_invalid" -> R.string.err_group_roster_reset_invalid
            "kl_login_expired" -> R.string.err_kl_login_expired
            "page_not_pending" -> R.string.err_page_not_pending
            "session_ended" -> R.string.err_session_ended
            "not_session_owner" -> R.string.err_not_session_owner
            "group_roster_current" -> R.string.err_group_roster_current
            "invalid_client_nonce" -> R.string.err_invalid_client_nonce
            "ptt_key_changed_next_session" -> R.string.err_ptt_key_changed_next_session
            "page_not_found" -> R.string.err_page_not_found
            "permission_denied" -> R.string.err_permission_denied
            "ptt_session_ended_local_storage_unavailable" -> R.string.err_ptt_session_ended_local_storage_unavailable
            "not_invited" -> R.string.err_not_invited
            "location_request_conflict" -> R.string.err_location_request_conflict
            "invalid_e2ee_envelopes" -> R.string.err_invalid_e2ee_envelopes
            "ptt_rotation_expired" -> R.string.err_ptt_rotation_expired
            "try_later" -> R.string.err_try_later
            "cannot_add_self" -> R.string.err_cannot_add_self
            "invalid_type" -> R.string.err_invalid_type
            "not_in_session" -> R.string.err_not_in_session
            "key_not_found" -> R.string.err_key_not_found
            "ptt_key_epoch_mismatch" -> R.string.err_ptt_key_epoch_mismatch
            "e2ee_storage_full" -> R.string.err_e2ee_storage_full
            "ptt_key_author_required" -> R.string.err_ptt_key_author_required
            "internal_error" -> R.string.err_internal_error
            "too_many_attempts" -> R.string.err_too_many_attempts
            "key_share_expired" -> R.string.err_key_share_expired
            "group_not_hunting_mode" -> R.string.err_group_not_hunting_mode
            "group_roster_upgrade_pending" -> R.string.err_group_roster_upgrade_pending
            "ptt_full" -> R.string.err_ptt_full
            "board_ws_required" -> R.string.err_board_ws_required
            "group_roster_conflict" -> R.string.err_group_roster_conflict
            "ptt_key_anomaly_this_session" -> R.string.err_ptt_key_anomaly_this_session
            "kl_login_failed" -> R.string.err_kl_login_failed
            "session_not_found" -> R.string.err_session_not_found
            "blocked_by_user" -> R.string.err_blocked_by_user
            "group_roster_invalid" -> R.string.err_group_roster_invalid
            "no_pending_invite" -> R.string.err_no_pending_invite
            "group_roster_chain_not_found" -> R.string.err_group_roster_chain_not_found
            "account_busy" -> R.string.err_account_busy
            "identity_key_invalid" -> R.string.err_identity_key_invalid
            "draft_consumed" -> R.string.err_draft_consumed
            "identity_changed" -> R.string.err_identity_changed
            "secure_store_unavailable" -> R.string.err_secure_store_unavailable
            "key_unverified" -> R.string.err_key_unverified
            "invalid_response" -> R.string.err_invalid_response
            "cannot_remove_owner" -> R.string.err_cannot_remove_owner
            "group_recipients_changed" -> R.string.err_group_recipients_changed
            "session_prepare_busy" -> R.string.err_session_prepare_busy
            "keyset_changed" -> R.string.err_keyset_changed
            "you_blocked_user" -> R.string.err_you_blocked_user
            "group_roster_limit" -> R.string.err_group_roster_limit
            "mic_denied" -> R.string.err_mic_denied
            "board_key_epoch_mismatch" -> R.string.err_board_key_epoch_mismatch
            "already_member" -> R.string.err_already_member
            "board_rotation_author_superseded" -> R.string.err_board_rotation_author_superseded
            "kl_login_unavailable" -> R.string.err_kl_login_unavailable
            "invalid_page_settings" -> R.string.err_invalid_page_settings
            "e2ee_replay" -> R.string.err_e2ee_replay
            "account_deletion_disabled" -> R.string.err_account_deletion_disabled
            "key_share_pending" -> R.string.err_key_share_pending
            "board_daily_quota" -> R.string.err_board_daily_quota
            "ptt_session_ended_key_anomaly" -> R.string.err_ptt_session_ended_key_anomaly
            "session_prepare_expired" -> R.string.err_session_prepare_expired
            "http_4xx_other" -> R.string.err_http_4xx_other
            "account_deleting" -> R.string.err_account_deleting
            "contact_id_required" -> R.string.err_contact_id_required
            "session_prepare_stale" -> R.string.err_session_prepare_stale
            "board_key_pending" -> R.string.err_board_key_pending
            "e2ee_own_key_missing" -> R.string.err_e2ee_own_key_missing
            "identity_publish_expired" -> R.string.err_identity_publish_expired
            "no_targets" -> R.string.err_no_targets
            "e2ee_unavailable" -> R.string.err_e2ee_unavailable
            "cannot_watch_self" -> R.string.err_cannot_watch_self
            "ptt_ws_required" -> R.string.err_ptt_ws_required
            "unknown_error" -> R.string.err_unknown_error
            "cannot_page_self" -> R.string.err_cannot_page_self
            "user_unavailable" -> R.string.err_user_unavailable
            "not_friends" -> R.string.err_not_friends
            "invalid_group_id" -> R.string.err_invalid_group_id
            "cannot_transfer_self" -> R.string.err_cannot_transfer_self
            else -> null
        }
    }
}
