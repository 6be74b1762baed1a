/*
 * Wraps isCurrent and the auth session into a no-argument Boolean check.
 */
package app.quabedex.ptt

import app.quabedex.services.AuthSession

internal class PttRekeyIsCurrent(private val isCurrent: () -> Boolean, private val auth: AuthSession) : () -> Boolean { override fun invoke(): Boolean = PttApi.`refreshSessionKey$current`(isCurrent, auth) }
