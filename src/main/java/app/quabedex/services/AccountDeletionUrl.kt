/*
 * Builds the account-deletion page address from an API base address.
 */
package app.quabedex.services

/**
 * All trailing slashes are trimmed, so "base//" becomes "base/my#delete-account".
 */
fun accountDeletionUrl(base: String = API.baseUrl): String = "${base.trimEnd { it == '/' }}$ACCOUNT_DELETION_PATH"

const val ACCOUNT_DELETION_PATH = "/my#delete-account"
