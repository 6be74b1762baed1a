/*
 * Passes the consent and the session's signing value to the coordinator's confirmSignatureStep and
 * returns its result unchanged.
 */
package app.quabedex.contacts

import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.security.confirmSignatureStep

internal suspend fun signatureConfirmContinuation(
    coordinator: GroupRosterCoordinator,
    consent: GroupRosterCoordinator.SignatureConsent,
    session: GroupRosterViewModel,
) = coordinator.confirmSignatureStep(consent, session.signing)
