/*
 * Turns a raw error code string into a recovery class and an optional string resource id. classify
 * returns TERMINAL, WAIT or RETRYABLE, and messageResource returns a resource id or null. Both
 * first pass the code through normalizeCode. That step folds try-later text, "required param"
 * messages and "http_<status>" codes into a few canonical codes, so the two lookup tables list
 * only canonical names. The object holds no mutable state, since its sets and regexes are fixed
 * when it is initialized, so each call stands alone. A code can have a class and still have no
 * message, so callers must handle a null resource even for known codes.
 */
package app.error

/**
 * Maps error codes returned by the backend or transport to a message resource
 * and a recovery classification.
 */
object ErrorCodeMapper {

    /**
     * classify returns this for every normalized code that none of its three lists contains. Any
     * unrecognized code is therefore treated as retryable, including an HTTP status outside
     * 400..599 such as "http_302". It equals the result of the explicit RETRYABLE branch, so while
     * this value stays the same, moving a code into or out of that list does not change what
     * classify returns for it.
     */
    private val fallbackKind: ErrorClass = ErrorClass.RETRYABLE

    // HTTP statuses that keep their own "http_<status>" code.
    private val specificHttpCodes = setOf(401, 403, 404, 408, 413, 429)

    /**
     * These four statuses collapse to "http_5xx_temporary", while any other status from 500 to
     * 599, such as 501, becomes "http_5xx_other". Both canonical codes are RETRYABLE in classify
     * but map to different message resources. normalizeCode tests this set after specificHttpCodes
     * and before the 500..599 range, so a status listed in both sets would keep its own
     * "http_<status>" code.
     */
    private val temporaryHttpCodes = setOf(500, 502, 503, 504)

    /**
     * Matches the normalized code, so raw variants such as "http_503" or "try_later_auto 30" are
     * found under "http_5xx_temporary" and "try_later". The first list is TERMINAL, which covers
     * every 4xx status except 408 and 429. The second list is WAIT. The third list and anything
     * unlisted are RETRYABLE. For example, "http_429" stays "http_429" and is RETRYABLE, while
     * "http_418" becomes "http_4xx_other" and is TERMINAL. List each code only once, because the
     * first matching branch wins.
     */
    fun classify(code: String): ErrorClass =
        when (normalizeCode(code)) {
            "account_deleting",
            "account_deletion_disabled",
            "already_friends",
            "already_invited",
            "already_member",
            "already_responded",
            "api_key_expired",
            "api_key_limit",
            "api_key_not_found",
            "blocked",
            "blocked_by_user",
            "browser_storage_unavailable",
            "cannot_add_self",
            "cannot_block",
            "cannot_block_self",
            "cannot_board_self",
            "cannot_change_self",
            "cannot_page_self",
            "cannot_ptt_self",
            "cannot_remove_owner",
            "cannot_search_self",
            "cannot_transfer_self",
            "cannot_watch_self",
            "confirm_mismatch",
            "contact_id_required",
            "contact_key_anomaly",
            "delegation_already_resigned",
            "delegation_challenge_expired",
            "delegation_challenge_not_found",
            "delegation_challenge_used",
            "delegation_expired",
            "delegation_proof_required",
            "delegation_required",
            "e2ee_key_version_mismatch",
            "e2ee_own_key_mismatch",
            "e2ee_own_key_missing",
            "e2ee_publish_unsupported",
            "e2ee_required",
            "forbidden",
            "group_id_required",
            "group_not_found",
            "group_not_hunting_mode",
            "group_roster_current",
            "group_roster_invalid",
            "group_roster_limit",
            "group_roster_reset_invalid",
            "group_roster_security",
            "group_roster_signature_invalid",
            "group_set_changed",
            "group_transfer_invalid",
            "http_401",
            "http_403",
            "http_404",
            "http_413",
            "http_4xx_other",
            "identity_changed",
            "identity_key_invalid",
            "identity_key_required",
            "identity_key_unavailable",
            "identity_publish_upgrade_required",
            "integration_upgrade_required",
            "invalid_action",
            "invalid_apns_env",
            "invalid_client_nonce",
            "invalid_delegation",
            "invalid_delegation_proof",
            "invalid_delete_grant",
            "invalid_delivery",
            "invalid_delivery_scope",
            "invalid_dimension",
            "invalid_e2ee_envelope",
            "invalid_e2ee_envelopes",
            "invalid_enc_pk",
            "invalid_encrypted_stroke",
            "invalid_expiry",
            "invalid_group_id",
            "invalid_kind",
            "invalid_local_key",
            "invalid_metric",
            "invalid_name",
            "invalid_page_settings",
            "invalid_param",
            "invalid_platform",
            "invalid_proof",
            "invalid_range",
            "invalid_request_id",
            "invalid_server_key",
            "invalid_shared_key",
            "invalid_sign_pk",
            "invalid_stroke",
            "invalid_type",
            "invalid_tz",
            "key_changed",
            "key_changed_during_verify",
            "key_not_found",
            "key_share_changed",
            "key_share_expired",
            "key_unverified",
            "kl_login_expired",
            "kl_login_failed",
            "location_proto_required",
            "location_recipient_not_authorized",
            "no_pending_invite",
            "no_pending_request",
            "no_permission",
            "no_targets",
            "not_blocked",
            "not_friends",
            "not_in_session",
            "not_invited",
            "not_logged_in",
            "not_member",
            "not_sender",
            "not_session_owner",
            "not_target",
            "number_gone",
            "owner_cannot_leave",
            "page_expired",
            "page_not_found",
            "page_not_pending",
            "page_payload_too_large",
            "permission_denied",
            "ptt_full",
            "ptt_session_ended_key_anomaly",
            "ptt_session_ended_no_author",
            "registered_already",
            "request_already_sent",
            "request_not_found",
            "required_param",
            "session_already_active",
            "session_ended",
            "session_not_found",
            "session_teardown_failed",
            "step_up_account_mismatch",
            "step_up_expired",
            "token_alias_mismatch",
            "token_expired",
            "unsupported_proto",
            "user_not_found",
            "verification_code_error",
            "web_session_required",
            "you_blocked_user",
            -> ErrorClass.TERMINAL
            "board_daily_quota",
            "group_roster_no_recipients",
            "group_roster_sender_pending",
            "group_roster_updating",
            "group_roster_upgrade_pending",
            "identity_auto_reset_refused",
            "integration_recipient_unsupported",
            "key_share_pending",
            "location_request_conflict",
            "mic_denied",
            "notification_recipient_unsupported",
            "ptt_key_anomaly_this_session",
            "ptt_key_author_required",
            "ptt_key_changed_next_session",
            "ptt_key_epoch_mismatch",
            "ptt_key_pending",
            "ptt_rotation_author_superseded",
            "ptt_session_ended_key_changed",
            "recipient_identity_key_required",
            "recipient_key_missing",
            "step_up_pending",
            "user_unavailable",
            -> ErrorClass.WAIT
            "account_busy",
            "api_key_create_failed",
            "audio_init_failed",
            "audio_runtime_failed",
            "audio_start_failed",
            "board_ws_required",
            "client_nonce_reused",
            "delegation_resign_stale",
            "draft_consumed",
            "draft_content_changed",
            "e2ee_replay",
            "e2ee_storage_unavailable",
            "e2ee_unavailable",
            "empty_response",
            "findme_members_changed",
            "group_recipients_changed",
            "group_roster_chain_not_found",
            "group_roster_conflict",
            "group_roster_incomplete",
            "group_roster_network",
            "group_roster_storage_blocked",
            "group_roster_storage_failed",
            "group_roster_storage_timeout",
            "group_roster_unavailable",
            "html_response",
            "http_408",
            "http_429",
            "http_5xx_other",
            "http_5xx_temporary",
            "identity_publish_expired",
            "indexeddb_aborted",
            "indexeddb_error",
            "internal_error",
            "invalid_response",
            "key_holder_challenge_invalid",
            "key_response_mismatch",
            "key_storage_failed",
            "keyset_changed",
            "kl_login_busy",
            "kl_login_unavailable",
            "loc_ws_required",
            "native_token_random_unavailable",
            "network_error",
            "page_binding_capacity",
            "page_recipient_unsupported",
            "parse_error",
            "ptt_rotation_expired",
            "ptt_ws_required",
            "roster_head_moved",
            "secure_store_unavailable",
            "server_shutting_down",
            "service_unavailable",
            "session_binding_recipient_unsupported",
            "session_prepare_busy",
            "session_prepare_expired",
            "session_prepare_stale",
            "snapshot_not_ready",
            "sso_logout_storage_failed",
            "timeout",
            "too_many_attempts",
            "try_later",
            "unknown_error",
            "watch_capacity",
            -> ErrorClass.RETRYABLE
            else -> fallbackKind
        }

    /** Collapses try-later, required-param and HTTP status variants into their canonical codes. */
    fun normalizeCode(code: String): String {
        // Checked first, so it takes precedence over the other two patterns. Optional leading
        // whitespace may come before "try_later" or "try_later_auto", and whitespace or the end of
        // input must come after it. Any trailing text is dropped, such as the "30" in
        // "try_later_auto 30". "try_later_now" and "please try_later" do not match and go on to
        // the next checks.
        if (tryLaterPattern.containsMatchIn(code)) return "try_later"
        // matches requires the whole string to fit the pattern. "required param name" and
        // "required param 2 name" both become "required_param". "required param" with nothing
        // after it is left unchanged, as is a version with a doubled space or with any text before
        // or after.
        if (requiredParamPattern.matches(code)) return "required_param"
        // matchEntire accepts only "http_" followed by exactly three digits. The canonical outputs
        // such as "http_5xx_temporary" never match again, so normalizing an already normalized
        // code returns it unchanged. If no status range applies, the when yields null and the
        // Elvis operator returns the original code. A string that does not match at all is also
        // returned as it is.
        return httpStatusPattern.matchEntire(code)?.let { match ->
            val statusCode = match.groupValues[1].toInt()
            // The specific set is tested before the 400..499 range, and the temporary set before
            // 500..599, so 404 yields "http_404" rather than "http_4xx_other". With exactly three
            // digits, toInt cannot overflow, and statuses 000..399 or 600..999 fall through to
            // null.
            when {
                // For example, "http_413" stays "http_413". Each of these six statuses has its own
                // entry in both classify and messageResource.
                statusCode in specificHttpCodes -> "http_$statusCode"
                // For example, "http_503" becomes "http_5xx_temporary".
                statusCode in temporaryHttpCodes -> "http_5xx_temporary"
                // For example, "http_501" or "http_599" becomes "http_5xx_other".
                statusCode in 500..599 -> "http_5xx_other"
                // For example, "http_400" or "http_418" becomes "http_4xx_other", which classify
                // treats as TERMINAL.
                statusCode in 400..499 -> "http_4xx_other"
                else -> null
            }
        } ?: code
    }

    /**
     * Looks up a string resource id for the normalized code and returns null when the code has no
     * entry. Several codes that classify knows have no message, such as "api_key_expired",
     * "timeout" and "invalid_tz". Unknown codes also yield null, so callers need their own
     * fallback text. Because normalization runs first, any 4xx or 5xx status still gets either its
     * own message or one of the generic HTTP messages.
     */
    fun messageResource(code: String): Int? =
        when (normalizeCode(code)) {
            "account_busy" -> R.string.error_account_busy
            "account_deleting" -> R.string.error_account_deleting
            "account_deletion_disabled" -> R.string.error_account_deletion_disabled
            "already_friends" -> R.string.error_already_friends
            "already_invited" -> R.string.error_already_invited
            "already_member" -> R.string.error_already_member
            "already_responded" -> R.string.error_already_responded
            "blocked" -> R.string.error_blocked
            "blocked_by_user" -> R.string.error_blocked_by_user
            "board_daily_quota" -> R.string.error_board_daily_quota
            "board_ws_required" -> R.string.error_board_ws_required
            "cannot_add_self" -> R.string.error_cannot_add_self
            "cannot_block" -> R.string.error_cannot_block
            "cannot_block_self" -> R.string.error_cannot_block_self
            "cannot_board_self" -> R.string.error_cannot_board_self
            "cannot_change_self" -> R.string.error_cannot_change_self
            "cannot_page_self" -> R.string.error_cannot_page_self
            "cannot_ptt_self" -> R.string.error_cannot_ptt_self
            "cannot_remove_owner" -> R.string.error_cannot_remove_owner
            "cannot_search_self" -> R.string.error_cannot_search_self
            "cannot_transfer_self" -> R.string.error_cannot_transfer_self
            "cannot_watch_self" -> R.string.error_cannot_watch_self
            "client_nonce_reused" -> R.string.error_client_nonce_reused
            "contact_id_required" -> R.string.error_contact_id_required
            "contact_key_anomaly" -> R.string.error_contact_key_anomaly
            "draft_consumed" -> R.string.error_draft_consumed
            "draft_content_changed" -> R.string.error_draft_content_changed
            "e2ee_key_version_mismatch" -> R.string.error_e2ee_key_version_mismatch
            "e2ee_own_key_missing" -> R.string.error_e2ee_own_key_missing
            "e2ee_replay" -> R.string.error_e2ee_replay
            "e2ee_required" -> R.string.error_e2ee_required
            "e2ee_unavailable" -> R.string.error_e2ee_unavailable
            "empty_response" -> R.string.error_empty_response
            "findme_members_changed" -> R.string.error_findme_members_changed
            "group_id_required" -> R.string.error_group_id_required
            "group_not_found" -> R.string.error_group_not_found
            "group_not_hunting_mode" -> R.string.error_group_not_hunting_mode
            "group_recipients_changed" -> R.string.error_group_recipients_changed
            "group_roster_chain_not_found" -> R.string.error_group_roster_chain_not_found
            "group_roster_conflict" -> R.string.error_group_roster_conflict
            "group_roster_current" -> R.string.error_group_roster_current
            "group_roster_invalid" -> R.string.error_group_roster_invalid
            "group_roster_limit" -> R.string.error_group_roster_limit
            "group_roster_reset_invalid" -> R.string.error_group_roster_reset_invalid
            "group_roster_sender_pending" -> R.string.error_group_roster_sender_pending
            "group_roster_signature_invalid" -> R.string.error_group_roster_signature_invalid
            "group_roster_upgrade_pending" -> R.string.error_group_roster_upgrade_pending
            "html_response" -> R.string.error_html_response
            "http_401" -> R.string.error_http_401
            "http_403" -> R.string.error_http_403
            "http_404" -> R.string.error_http_404
            "http_408" -> R.string.error_http_408
            "http_413" -> R.string.error_http_413
            "http_429" -> R.string.error_http_429
            "http_4xx_other" -> R.string.error_http_4xx_other
            "http_5xx_other" -> R.string.error_http_5xx_other
            "http_5xx_temporary" -> R.string.error_http_5xx_temporary
            "identity_auto_reset_refused" -> R.string.error_identity_auto_reset_refused
            "identity_changed" -> R.string.error_identity_changed
            "identity_key_invalid" -> R.string.error_identity_key_invalid
            "identity_key_required" -> R.string.error_identity_key_required
            "identity_publish_expired" -> R.string.error_identity_publish_expired
            "identity_publish_upgrade_required" -> R.string.error_identity_publish_upgrade_required
            "integration_upgrade_required" -> R.string.error_integration_upgrade_required
            "internal_error" -> R.string.error_internal_error
            "invalid_action" -> R.string.error_invalid_action
            "invalid_apns_env" -> R.string.error_invalid_apns_env
            "invalid_client_nonce" -> R.string.error_invalid_client_nonce
            "invalid_delivery" -> R.string.error_invalid_delivery
            "invalid_e2ee_envelope" -> R.string.error_invalid_e2ee_envelope
            "invalid_e2ee_envelopes" -> R.string.error_invalid_e2ee_envelopes
            "invalid_enc_pk" -> R.string.error_invalid_enc_pk
            "invalid_group_id" -> R.string.error_invalid_group_id
            "invalid_page_settings" -> R.string.error_invalid_page_settings
            "invalid_param" -> R.string.error_invalid_param
            "invalid_platform" -> R.string.error_invalid_platform
            "invalid_proof" -> R.string.error_invalid_proof
            "invalid_request_id" -> R.string.error_invalid_request_id
            "invalid_response" -> R.string.error_invalid_response
            "invalid_sign_pk" -> R.string.error_invalid_sign_pk
            "invalid_type" -> R.string.error_invalid_type
            "key_holder_challenge_invalid" -> R.string.error_key_holder_challenge_invalid
            "key_not_found" -> R.string.error_key_not_found
            "key_share_changed" -> R.string.error_key_share_changed
            "key_share_expired" -> R.string.error_key_share_expired
            "key_share_pending" -> R.string.error_key_share_pending
            "key_storage_failed" -> R.string.error_key_storage_failed
            "key_unverified" -> R.string.error_key_unverified
            "keyset_changed" -> R.string.error_keyset_changed
            "kl_login_busy" -> R.string.error_kl_login_busy
            "kl_login_expired" -> R.string.error_kl_login_expired
            "kl_login_failed" -> R.string.error_kl_login_failed
            "kl_login_unavailable" -> R.string.error_kl_login_unavailable
            "loc_ws_required" -> R.string.error_loc_ws_required
            "location_proto_required" -> R.string.error_location_proto_required
            "location_recipient_not_authorized" -> R.string.error_location_recipient_not_authorized
            "location_request_conflict" -> R.string.error_location_request_conflict
            "mic_denied" -> R.string.error_mic_denied
            "native_token_random_unavailable" -> R.string.error_native_token_random_unavailable
            "network_error" -> R.string.error_network_error
            "no_pending_invite" -> R.string.error_no_pending_invite
            "no_pending_request" -> R.string.error_no_pending_request
            "no_permission" -> R.string.error_no_permission
            "no_targets" -> R.string.error_no_targets
            "not_blocked" -> R.string.error_not_blocked
            "not_friends" -> R.string.error_not_friends
            "not_in_session" -> R.string.error_not_in_session
            "not_invited" -> R.string.error_not_invited
            "not_logged_in" -> R.string.error_not_logged_in
            "not_member" -> R.string.error_not_member
            "not_sender" -> R.string.error_not_sender
            "not_session_owner" -> R.string.error_not_session_owner
            "not_target" -> R.string.error_not_target
            "notification_recipient_unsupported" -> R.string.error_notification_recipient_unsupported
            "owner_cannot_leave" -> R.string.error_owner_cannot_leave
            "page_expired" -> R.string.error_page_expired
            "page_not_found" -> R.string.error_page_not_found
            "page_not_pending" -> R.string.error_page_not_pending
            "page_recipient_unsupported" -> R.string.error_page_recipient_unsupported
            "parse_error" -> R.string.error_parse_error
            "permission_denied" -> R.string.error_permission_denied
            "ptt_full" -> R.string.error_ptt_full
            "ptt_key_anomaly_this_session" -> R.string.error_ptt_key_anomaly_this_session
            "ptt_key_author_required" -> R.string.error_ptt_key_author_required
            "ptt_key_changed_next_session" -> R.string.error_ptt_key_changed_next_session
            "ptt_key_epoch_mismatch" -> R.string.error_ptt_key_epoch_mismatch
            "ptt_key_pending" -> R.string.error_ptt_key_pending
            "ptt_rotation_author_superseded" -> R.string.error_ptt_rotation_author_superseded
            "ptt_rotation_expired" -> R.string.error_ptt_rotation_expired
            "ptt_session_ended_key_anomaly" -> R.string.error_ptt_session_ended_key_anomaly
            "ptt_session_ended_key_changed" -> R.string.error_ptt_session_ended_key_changed
            "ptt_session_ended_no_author" -> R.string.error_ptt_session_ended_no_author
            "ptt_ws_required" -> R.string.error_ptt_ws_required
            "recipient_identity_key_required" -> R.string.error_recipient_identity_key_required
            "recipient_key_missing" -> R.string.error_recipient_key_missing
            "request_already_sent" -> R.string.error_request_already_sent
            "request_not_found" -> R.string.error_request_not_found
            "required_param" -> R.string.error_required_param
            "roster_head_moved" -> R.string.error_roster_head_moved
            "secure_store_unavailable" -> R.string.error_secure_store_unavailable
            "server_shutting_down" -> R.string.error_server_shutting_down
            "service_unavailable" -> R.string.error_service_unavailable
            "session_already_active" -> R.string.error_session_already_active
            "session_binding_recipient_unsupported" -> R.string.error_session_binding_recipient_unsupported
            "session_ended" -> R.string.error_session_ended
            "session_not_found" -> R.string.error_session_not_found
            "session_prepare_busy" -> R.string.error_session_prepare_busy
            "session_prepare_expired" -> R.string.error_session_prepare_expired
            "session_prepare_stale" -> R.string.error_session_prepare_stale
            "snapshot_not_ready" -> R.string.error_snapshot_not_ready
            "too_many_attempts" -> R.string.error_too_many_attempts
            "try_later" -> R.string.error_try_later
            "unknown_error" -> R.string.error_unknown_error
            "unsupported_proto" -> R.string.error_unsupported_proto
            "user_not_found" -> R.string.error_user_not_found
            "user_unavailable" -> R.string.error_user_unavailable
            "watch_capacity" -> R.string.error_watch_capacity
            "you_blocked_user" -> R.string.error_you_blocked_user
            else -> null
        }

    /**
     * These regexes are ordinary object properties, initialized in declaration order when the
     * object is first accessed. They are therefore ready before outside code can call any method,
     * even though they are declared after the methods. No multiline option is set, so ^ anchors
     * only the start of the whole input, and \z is the absolute end.
     */
    private val tryLaterPattern =
        Regex("""^\s*try_later(?:_auto)?(?:\s|\z)""")
    /**
     * \x20 matches exactly one space character and no other whitespace such as a tab. The optional
     * group accepts one run of digits followed by a space before the final non-space token. The
     * pattern is case-sensitive, so "Required param x" is not folded.
     */
    private val requiredParamPattern =
        Regex("""required\x20param\x20(?:[0-9]+\x20)?\S+""")
    /**
     * The pattern has no anchors of its own, so full-string matching comes only from matchEntire
     * in normalizeCode. Used with find or containsMatchIn, it would also match inside longer codes
     * such as "foo_http_500_bar". It is case-sensitive, so "HTTP_503" is left as it is and
     * classify falls back to RETRYABLE for it.
     */
    private val httpStatusPattern =
        Regex("""http_([0-9]{3})""")
}
