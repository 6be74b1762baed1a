/*
 * Login client contract; login returns a LoginResult, and a ticket from captureTicket can later be
 * checked with ticketIsCurrent (the Kotlin form of the decompiled KeyLockrLoginClient.java).
 */
package app.quabedex.services

import app.quabedex.models.User

internal interface KeyLockrLoginClient {
    fun captureContext(): () -> Boolean
    fun captureTicket(): LoginTicket
    fun ticketIsCurrent(ticket: LoginTicket): Boolean
    suspend fun start(): ApiResult<KlLoginStartResponse>
    fun login(user: User, token: String, ticket: LoginTicket): LoginResult
    suspend fun status(loginId: String, sessionToken: String?): ApiResult<KlLoginStatusResponse>
}
