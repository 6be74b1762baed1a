/*
 * Hands the install step's currency check to PttApi, passing isCurrent and the session.
 */
package app.quabedex.ptt

import app.quabedex.services.AuthSession

internal fun refreshSessionKeyInstallCurrent(isCurrent: () -> Boolean, auth: AuthSession): Boolean =
  PttApi.`refreshSessionKey$current`(isCurrent, auth)
