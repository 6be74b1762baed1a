/*
 * Maps unreadable-content error codes to a category, to the recovery actions the UI offers and to
 * the text shown to the user. unreadableActions derives its flags from unreadableCategory, so
 * moving a code to another category changes its buttons as well. Codes listed nowhere fall into
 * the permanent category and get the generic invalid-content explanation.
 */
@file:JvmName("PageContentErrorKt")

package app.quabedex.services

/**
 * Unknown codes, including e2ee_storage_full and e2ee_key_version_mismatch, land in PERMANENT, so
 * they offer no retry or verify even though they have their own explanations.
 */
fun unreadableCategory(code: String): UnreadableCategory = when (code) {
    "network_error",
    "group_roster_incomplete",
    "e2ee_storage_unavailable",
    "e2ee_unavailable",
    "page_binding_capacity",
    "group_roster_unavailable" -> UnreadableCategory.TRANSIENT
    "contact_key_anomaly", "key_unverified" -> UnreadableCategory.ACTIONABLE
    "e2ee_own_key_missing" -> UnreadableCategory.OWN_KEY
    "group_roster_security" -> UnreadableCategory.GROUP_SECURITY
    else -> UnreadableCategory.PERMANENT
}

fun unreadableActions(code: String): UnreadableActions {
    val category = unreadableCategory(code)
    // The when is used as a value, so every category needs a branch; each branch enables at most
    // one recovery action, for example key_unverified gives verify only.
    return when (category) {
        UnreadableCategory.TRANSIENT -> UnreadableActions(retry = true, verify = false)
        UnreadableCategory.ACTIONABLE -> UnreadableActions(retry = false, verify = true)
        UnreadableCategory.GROUP_SECURITY -> UnreadableActions(
            retry = false,
            verify = false,
            groupSecurity = true
        )
        UnreadableCategory.PERMANENT -> UnreadableActions(retry = false, verify = false)
        UnreadableCategory.OWN_KEY -> UnreadableActions(
            retry = false,
            verify = false,
            resetIdentity = true
        )
    }
}

/**
 * The three roster codes span two categories: incomplete and unavailable are TRANSIENT, while
 * security is GROUP_SECURITY.
 */
fun isGroupRosterReadError(code: String): Boolean =
    code == "group_roster_incomplete" ||
        code == "group_roster_unavailable" ||
        code == "group_roster_security"

/** User-facing explanation for an unreadable-content error code. */
fun unreadableExplanation(code: String): String {
    // For the roster codes incomplete and security, this returns short action labels rather than
    // full sentences.
    return when (code) {
        "network_error",
        "e2ee_unavailable" -> "Secure communication is unavailable."
        "e2ee_storage_unavailable" -> "Secure storage on this device is temporarily unreadable."
        "e2ee_own_key_missing" -> "This phone doesn't have your encryption key (for example, after " +
            "moving to a new phone). Reset peer-to-peer encryption on this phone to read new messages."
        "contact_key_anomaly",
        "key_unverified" -> "Verify this contact's encryption code to read this record."
        "group_roster_incomplete" -> "Continue syncing"
        "group_roster_security" -> "Review member list"
        "group_roster_unavailable" -> "Secure communication is unavailable."
        "page_binding_capacity" -> "Too many recent messages to verify. " +
            "Try again later."
        "e2ee_storage_full" -> STORAGE_FULL_EXPLANATION
        "e2ee_key_version_mismatch" ->
            "This record uses a key version this device can no longer open " +
                "(this account or the contact changed keys)."
        else -> "This record's encrypted content is invalid."
    }
}

/** User-facing explanation when the device's secure storage is full. */
const val STORAGE_FULL_EXPLANATION =
    "This device's secure storage is full, so it can't save this person's " +
        "encryption code. There's currently nothing in Yino that can free this space."

/** User-facing message for a page content error code. */
fun pageContentErrorMessage(code: String): String = when (code) {
    "key_unverified" -> "Verify this contact's encryption code before communicating."
    else -> unreadableExplanation(code)
}
