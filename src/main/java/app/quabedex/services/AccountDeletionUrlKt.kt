/*
 * Builds the account deletion page address from a base URL without doubling the slash.
 */
@file:JvmName("AccountDeletionUrlKt")

package app.quabedex.services

const val ACCOUNT_DELETION_PATH = "/my#delete-account"

fun accountDeletionUrl(base: String = API.baseUrl): String =
    "${base.trimEnd('/')}$ACCOUNT_DELETION_PATH"
