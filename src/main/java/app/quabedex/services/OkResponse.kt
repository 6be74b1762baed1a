/*
 * Holds a reply that carries nothing but its _res marker; calls that only need success decode to it.
 */
package app.quabedex.services

data class OkResponse(
    val _res: String
)
