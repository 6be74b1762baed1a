/*
 * Pairs a server environment with a generation number in a record compared by value.
 */
package app.quabedex.services

data class LoginTicket(
    val env: ServerEnv,
    val generation: Long,
)
