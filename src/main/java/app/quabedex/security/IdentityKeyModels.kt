package app.quabedex.security

import android.content.Context
import app.quabedex.R
import app.api.errors.AppContextHolder

/**
 * The identity key state is checked first, and any state other than READY decides the result
 * alone, so the contact status and load state matter only once the own key is READY. For example,
 * READY with NoKey and LOADED gives CONTACT_KEY_MISSING, while LOADING with any contact values
 * gives IDENTITY_KEY_LOADING.
 */
fun contactCommunicationGateState(
    identityState: IdentityKeyState,
    contactStatus: ContactKeyTrustStatus,
    contactLoadState: ContactKeyLoadState,
): ContactCommunicationGateState = when (identityState) {
    IdentityKeyState.LOADING -> ContactCommunicationGateState.IDENTITY_KEY_LOADING
    IdentityKeyState.UNAVAILABLE -> ContactCommunicationGateState.IDENTITY_KEY_UNAVAILABLE
    IdentityKeyState.MISSING_SECRET -> ContactCommunicationGateState.IDENTITY_KEY_MISSING_SECRET
    IdentityKeyState.MISMATCH -> ContactCommunicationGateState.IDENTITY_KEY_MISMATCH
    IdentityKeyState.FAILED -> ContactCommunicationGateState.IDENTITY_KEY_FAILED
    IdentityKeyState.SIGNED_OUT -> ContactCommunicationGateState.SIGNED_OUT
    IdentityKeyState.READY -> when (contactStatus) {
        is ContactKeyTrustStatus.Anomaly -> ContactCommunicationGateState.CONTACT_KEY_ANOMALY
        // Trusted, Accepted, Unverified and Changed all give READY, so an unverified or changed
        // contact key does not block communication through this gate.
        ContactKeyTrustStatus.Trusted,
        ContactKeyTrustStatus.Accepted,
        ContactKeyTrustStatus.Unverified,
        -> ContactCommunicationGateState.READY
        is ContactKeyTrustStatus.Changed -> ContactCommunicationGateState.READY
        // A missing key is reported only once loading has finished; while it is still LOADING or
        // UNAVAILABLE, the gate reports that state instead.
        ContactKeyTrustStatus.NoKey -> when (contactLoadState) {
            ContactKeyLoadState.LOADING -> ContactCommunicationGateState.CONTACT_KEY_LOADING
            ContactKeyLoadState.UNAVAILABLE -> ContactCommunicationGateState.CONTACT_KEY_UNAVAILABLE
            ContactKeyLoadState.LOADED -> ContactCommunicationGateState.CONTACT_KEY_MISSING
        }
        ContactKeyTrustStatus.StorageUnavailable -> {
            ContactCommunicationGateState.CONTACT_KEY_STORAGE_UNAVAILABLE
        }

        ContactKeyTrustStatus.StorageFull -> {
            ContactCommunicationGateState.CONTACT_KEY_STORAGE_FULL
        }

        ContactKeyTrustStatus.StorageRetry -> {
            ContactCommunicationGateState.CONTACT_KEY_STORAGE_RETRY
        }
    }

}

/**
 * Only CONTACT_KEY_MISSING is true, so every other gate state, including the storage retry state,
 * gives false.
 */
val ContactCommunicationGateState.autoRechecks: Boolean
    get() = this == ContactCommunicationGateState.CONTACT_KEY_MISSING

/**
 * Gives a string resource for four of the gate states only; every other state gets null, so
 * callers must handle the null case.
 */
fun ContactCommunicationGateState.namedTextRes(): Int? = when (this) {
    ContactCommunicationGateState.CONTACT_KEY_MISSING -> R.string.contact_state_key_missing
    ContactCommunicationGateState.CONTACT_KEY_ANOMALY -> R.string.contact_state_anomaly
    ContactCommunicationGateState.CONTACT_KEY_STORAGE_FULL -> R.string.contact_state_storage_full
    ContactCommunicationGateState.CONTACT_KEY_STORAGE_RETRY -> R.string.contact_state_storage_retry
    else -> null
}

/**
 * Two paths build the notice: MISSING_SECRET and MISMATCH read a local string resource, while
 * UNAVAILABLE and FAILED go through the gate state. It throws IllegalStateException if
 * AppContextHolder has no context yet.
 */
fun IdentityKeyState.ownIdentityNotice(): String? = when (this) {
    IdentityKeyState.MISSING_SECRET,
    IdentityKeyState.MISMATCH,
    -> {
        // This relies on ownIdentityNoticeRes mapping both of these states. A state added to this
        // branch without a resource there would throw here.
        val resId = requireNotNull(ownIdentityNoticeRes())
        val args = arrayOf<Any>()
        // Resolve the notice text through the app-wide context.
        val context: Context = AppContextHolder.context
            ?: throw IllegalStateException("StringRes \u5c1a\u672a\u521d\u59cb\u5316")
        context.getString(resId, *args)
    }

    // The Trusted and LOADED arguments are ignored, since a non-READY identity state decides the
    // gate alone. This call gives IDENTITY_KEY_UNAVAILABLE.
    IdentityKeyState.UNAVAILABLE -> with(
        contactCommunicationGateState(
            this,
            ContactKeyTrustStatus.Trusted,
            ContactKeyLoadState.LOADED
        ),
    ) { blockedMessage() }

    IdentityKeyState.FAILED,
    -> with(
        contactCommunicationGateState(
            this,
            ContactKeyTrustStatus.Trusted,
            ContactKeyLoadState.LOADED
        ),
    ) { blockedMessage() }

    IdentityKeyState.LOADING,
    IdentityKeyState.SIGNED_OUT,
    IdentityKeyState.READY,
    -> null
}

const val IDENTITY_BUNDLE_PREFIX = "yino-key-v1:"
const val CONTACT_FINGERPRINT_BITS = 128
const val PIN_CHANGE_KEEP = 5
internal const val SECURE_STORAGE_UNAVAILABLE_MESSAGE =
    "Secure storage is unavailable. Restart the app; if this continues, reinstall to reset local data."
internal const val RECIPIENT_KEY_UNVERIFIED_REASON = "recipient_key_unverified"

/**
 * Must stay in step with the first branch of ownIdentityNotice, which requires a non-null result
 * for MISSING_SECRET and MISMATCH.
 */
@androidx.annotation.StringRes
fun IdentityKeyState.ownIdentityNoticeRes(): Int? = when (this) {
    IdentityKeyState.MISSING_SECRET -> R.string.identity_key_missing_secret
    IdentityKeyState.MISMATCH -> R.string.identity_key_storage_mismatch
    else -> null
}
