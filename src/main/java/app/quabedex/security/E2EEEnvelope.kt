/*
 * Maps contact key trust statuses to a sender-pinning decision and to string error codes.
 */
package app.quabedex.security

/**
 * Only Trusted and Accepted count as pinned, and every other status returns false.
 */
fun senderKeyPinned(
    status: ContactKeyTrustStatus,
): Boolean =
    status == ContactKeyTrustStatus.Trusted ||
        status == ContactKeyTrustStatus.Accepted

internal const val E2EE_OWN_KEY_MISSING = "e2ee_own_key_missing"

internal const val E2EE_RECIPIENT_KEY_MISSING = "recipient_key_missing"

internal const val E2EE_STORAGE_FULL = "e2ee_storage_full"

internal const val E2EE_STORAGE_UNAVAILABLE = "e2ee_storage_unavailable"

fun untrustedSenderCode(
    status: ContactKeyTrustStatus,
): String =
    when (status) {
        ContactKeyTrustStatus.StorageUnavailable -> E2EE_STORAGE_UNAVAILABLE
        ContactKeyTrustStatus.StorageFull -> E2EE_STORAGE_FULL
        // StorageRetry shares the unavailable code, so callers cannot tell it from
        // StorageUnavailable by code alone.
        ContactKeyTrustStatus.StorageRetry -> E2EE_STORAGE_UNAVAILABLE
        is ContactKeyTrustStatus.Anomaly -> "contact_key_anomaly"
        else -> "key_unverified"
    }
