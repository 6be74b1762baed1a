/*
 * Ties a login attempt to the server environment and generation current when it began. begin
 * snapshots both into a ticket. invalidate bumps the generation, so older tickets stop matching.
 * commit rechecks the ticket and writes it under the same lock as invalidate, so no invalidation
 * can land between the check and the write.
 */
package app.quabedex.services

internal class AuthEnvBinding(
    private val currentEnv: () -> ServerEnv,
) {
    @Volatile
    var generation: Long = 0
        private set

    fun begin(): LoginTicket = LoginTicket(currentEnv(), generation)

    /**
     * Both fields must match: a ticket taken at generation 3 fails once one invalidate has raised
     * it to 4.
     */
    fun accepts(ticket: LoginTicket): Boolean =
        ticket.env == currentEnv() && ticket.generation == generation

    @Synchronized
    fun invalidate() {
        generation++
    }

    /** Validate, persist, and return OK as one atomic step against invalidate. */
    @Synchronized
    fun commit(
        ticket: LoginTicket,
        store: SecureStore,
        safeId: String,
        userJson: String,
        token: String,
    ): LoginResult {
        if (!accepts(ticket)) return LoginResult.SERVER_CHANGED
        return if (store.update(
                SecureScope.loginEntries(ticket.env, safeId, userJson, token),
            )
        ) {
            LoginResult.OK
        } else {
            LoginResult.STORAGE_FAILED
        }
    }
}
