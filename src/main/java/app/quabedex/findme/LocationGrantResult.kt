/*
 * Outcome of a location grant: either a consent ticket or the reason it failed.
 */
package app.quabedex.findme

sealed interface LocationGrantResult {
    data class Granted(val ticket: LocationConsentLedger.Ticket) : LocationGrantResult
    data class Failed(val reason: LocationConsentFailure) : LocationGrantResult
}
