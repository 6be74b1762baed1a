/*
 * Reply type for endWebSession; ended is nullable, so callers must handle null.
 */
package app.quabedex.services

data class WebSessionEndResponse(
    val ended: Boolean?
)
