/*
 * Gathers the key state, holder state, registration, share progress and auto-reset usage that
 * AutoResetPolicy reads.
 */
package app.quabedex.security

data class AutoResetInput(
    val state: IdentityKeyState,
    val holders: HoldersState?,
    val selfRegistered: Boolean,
    val hasSelf: Boolean,
    val share: ShareProgress = ShareProgress.NONE,
    val autoUsed: Boolean,
)
