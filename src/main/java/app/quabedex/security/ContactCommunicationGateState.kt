/*
 * Lists communication gate states, each of which can set flags for what is allowed.
 */
package app.quabedex.security

/**
 * Every flag defaults to false, so a constant with no arguments allows nothing.
 */
enum class ContactCommunicationGateState(
    val allowsCommunication: Boolean = false,
    val requiresContactConfirmation: Boolean = false,
    val canRetryContactKey: Boolean = false,
    val canRetryIdentityKey: Boolean = false,
    val canResetIdentityKey: Boolean = false,
) {
    /**
     * This is the only state that allows communication.
     */
    READY(allowsCommunication = true),
    CONTACT_KEY_LOADING,
    CONTACT_KEY_UNAVAILABLE(canRetryContactKey = true),
    CONTACT_KEY_MISSING,
    /**
     * This is the only state that needs the contact to be confirmed.
     */
    CONTACT_KEY_ANOMALY(requiresContactConfirmation = true),
    CONTACT_KEY_STORAGE_UNAVAILABLE,
    CONTACT_KEY_STORAGE_FULL,
    CONTACT_KEY_STORAGE_RETRY,
    IDENTITY_KEY_LOADING,
    IDENTITY_KEY_UNAVAILABLE(canRetryIdentityKey = true),
    IDENTITY_KEY_MISSING_SECRET(canResetIdentityKey = true),
    IDENTITY_KEY_MISMATCH(canResetIdentityKey = true),
    IDENTITY_KEY_FAILED(canRetryIdentityKey = true),
    SIGNED_OUT,
}
