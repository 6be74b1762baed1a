/*
 * Models each way an owner's one-shot reply can fail as a sealed case with a fixed reason code.
 * The identity and consent cases also hold the gate state or denial that caused them. Callers
 * match on the case and log its logLine, which turns each case into one phrase.
 */
package app.quabedex.findme

import app.quabedex.security.ContactCommunicationGateState

// The failure cases for an owner's outbound one-shot: why a reply didn't
// go out. Held as data; `logLine` is the one place the logged phrase for
// each case is built.
//
// No sender identity is captured, so `logLine` restates none; it is a
// decision label only.
sealed class LocationPingOwnerFailure(val reason: String) {

    /** The owner's identity gate did not allow a reply. */
    data class Identity(val gate: ContactCommunicationGateState) :
        LocationPingOwnerFailure(reason = "owner_identity_unavailable")

    /** The device-local consent decision refused before anything was produced. */
    data class Consent(val denial: LocationConsentDenial) :
        LocationPingOwnerFailure(reason = "owner_consent_required")

    /** The report couldn't be sealed. */
    data object SealFailed : LocationPingOwnerFailure(reason = "owner_report_failed")

    /** The server did not acknowledge the report. */
    data object NotAcknowledged : LocationPingOwnerFailure(reason = "owner_report_failed")

    val logLine: String
        get() = when (this) {
            is Identity -> "One-shot location refused: reason=$reason identity=$gate (identity omitted)"
            is Consent -> "One-shot location refused: reason=$reason consent=${denial.code} (identity omitted)"
            // SealFailed and NotAcknowledged share the reason owner_report_failed, so the stage
            // field is the only part of the log that tells a sealing failure from a missing server
            // acknowledgement.
            SealFailed -> "One-shot location failed: reason=$reason stage=seal"
            NotAcknowledged -> "One-shot location failed: reason=$reason stage=server_ack"
        }
}
