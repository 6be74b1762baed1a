/*
 * Result of a consent check: the current grant or the denial reason.
 */
package app.quabedex.findme

sealed interface LocationConsentCheck {
    data class Allowed(val grant: LocationConsentLedger.Grant) : LocationConsentCheck

    data class Denied(val denial: LocationConsentDenial) : LocationConsentCheck
}
