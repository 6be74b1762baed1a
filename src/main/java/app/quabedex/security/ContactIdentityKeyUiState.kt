/*
 * Carries a possibly null contact key, trust status, load state and retry callback.
 */
package app.quabedex.security

data class ContactIdentityKeyUiState(
    val key: IdentityPublicKey?,
    val status: ContactKeyTrustStatus,
    val loadState: ContactKeyLoadState,
    val retry: () -> Unit,
)
