package app.quabedex.contacts

import app.quabedex.security.GroupRosterCoordinator

/** Accepts a group roster reset with the given consent and returns the coordinator's result. */
class ResetAcceptJob(
    private val coordinator: GroupRosterCoordinator,
    private val consent: GroupRosterCoordinator.ResetConsent,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        // The result is passed back untyped, exactly as the coordinator returns it.
        return coordinator.acceptReset(consent)
    }
}
