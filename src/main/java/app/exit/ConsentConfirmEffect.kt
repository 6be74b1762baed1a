/*
 * Confirms a signature consent with signatureConfirmContinuation inside runGuarded, but only when
 * the view model has a coordinator, is not busy, is active and still holds this same consent; in
 * any other case it returns and does nothing.
 */
package app.exit

import app.quabedex.contacts.GroupRosterViewModel
import app.quabedex.contacts.signatureConfirmContinuation
import app.quabedex.security.GroupRosterCoordinator

suspend fun consentConfirmEffect(
        viewModel: GroupRosterViewModel,
        consent: GroupRosterCoordinator.SignatureConsent,
    ) {
        val coordinator = viewModel.coordinator ?: return
        if (viewModel.state.value.busy || !viewModel.isActive() ||
            viewModel.state.value.signature != consent
        ) {
            return
        }
        viewModel.runGuarded { signatureConfirmContinuation(coordinator, consent, viewModel) }
    }
