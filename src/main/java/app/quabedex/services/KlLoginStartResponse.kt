/*
 * Holds the fields of the response to starting a login flow.
 */
package app.quabedex.services

data class KlLoginStartResponse(
    val _res: String,
    val flow_id: String,
    val deeplink: String,
    val expires_in: Int,
    val login_proto: Int,
)
