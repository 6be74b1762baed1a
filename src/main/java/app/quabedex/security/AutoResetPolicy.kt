/*
 * Maps identity-key state to an own-key action, a release flag and a banner, checking cases in
 * order. Missing-secret has the most branches.
 */
package app.quabedex.security

object AutoResetPolicy {
    /**
     * Share progress values that count as still under way.
     */
    private val SHARE_WAIT = setOf(ShareProgress.NOT_STARTED, ShareProgress.PENDING)

    fun decide(input: AutoResetInput): AutoResetDecision {
        when (input.state) {
            // Proving applies only when holders are known (non-null) and self is not yet
            // registered.
            IdentityKeyState.READY ->
                return if (input.holders != null && !input.selfRegistered) {
                    AutoResetDecision(action = OwnKeyAction.PROVE)
                } else {
                    AutoResetDecision()
                }

            // Mismatch only sets a banner, with no action or release.
            IdentityKeyState.MISMATCH ->
                return AutoResetDecision(
                    banner = OwnKeyBanner.MISMATCH,
                )

            IdentityKeyState.MISSING_SECRET -> {
                // Without holder information nothing is done, even if hasSelf is true.
                val holders = input.holders ?: return AutoResetDecision()
                return when (holders) {
                    // Whenever holders are non-null, release simply mirrors hasSelf.
                    HoldersState.KNOWN_SOME ->
                        AutoResetDecision(release = input.hasSelf, banner = OwnKeyBanner.HOLDERS_SOME)

                    HoldersState.UNKNOWN ->
                        AutoResetDecision(release = input.hasSelf, banner = OwnKeyBanner.HOLDERS_UNKNOWN)

                    else -> when {
                        // Any other holder state waits on an unfinished share first. For example,
                        // share NONE with autoUsed false skips this case and gives AUTO_RESET.
                        input.share in SHARE_WAIT ->
                            AutoResetDecision(action = OwnKeyAction.AWAIT_SHARE, release = input.hasSelf)

                        !input.autoUsed ->
                            AutoResetDecision(action = OwnKeyAction.AUTO_RESET, release = input.hasSelf)

                        else ->
                            // Automatic reset already used: only release.
                            AutoResetDecision(release = input.hasSelf)
                    }
                }
            }

            else ->
                return AutoResetDecision()
        }
    }
}
