/*
 * Pairs an account with the session object it was derived from.
 */
package app.quabedex.services

internal class TixIdentity(
    val account: TixAccount,
    val login: Any,
)
