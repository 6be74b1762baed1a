/*
 * Models a contact key's local trust as a closed set of states, and derives flags from the runtime
 * type of each state. Anomaly subclasses Changed, so every `is Changed` test also matches an
 * Anomaly unless Anomaly is checked first.
 */
package app.quabedex.security

/**
 * Local trust state for a contact's published identity key bundle.
 */
sealed class ContactKeyTrustStatus {
    val verified: Boolean
        get() = this is Trusted

    /**
     * The leading Anomaly exclusion matters because Anomaly would otherwise pass the Changed test;
     * NoKey and the storage states yield false.
     */
    val allowsCommunication: Boolean
        get() = this !is Anomaly &&
            (this is Trusted || this is Accepted || this is Unverified || this is Changed)

    val requiresVerification: Boolean
        get() = this is Anomaly

    val verificationPriority: Int?
        get() = when (this) {
            is Anomaly -> 0
            // Anomaly is matched first, so `is Changed` here catches only plain Changed.
            NoKey, Unverified, is Changed, Trusted, Accepted, StorageUnavailable, StorageFull, StorageRetry -> null
        }

    data object NoKey : ContactKeyTrustStatus()

    data object StorageUnavailable : ContactKeyTrustStatus()

    data object StorageFull : ContactKeyTrustStatus()

    data object StorageRetry : ContactKeyTrustStatus()

    data object Unverified : ContactKeyTrustStatus()

    data object Trusted : ContactKeyTrustStatus()

    open class Changed(
        val previousBundle: String
    ) : ContactKeyTrustStatus() {
        /**
         * Comparing exact classes keeps a Changed from equaling an Anomaly holding the same
         * bundle.
         */
        override fun equals(other: Any?): Boolean {
            if (other == null || other.javaClass != javaClass) return false
            return (other as Changed).previousBundle == previousBundle
        }

        override fun hashCode(): Int = previousBundle.hashCode()
        /**
         * Keeps the bundle out of logs and string output.
         */
        override fun toString(): String = "Changed(redacted)"
    }

    /**
     * The pinned bundle also becomes previousBundle, so Changed-level readers see it.
     */
    class Anomaly(
        val reason: String,
        val pinnedBundle: String
    ) : Changed(previousBundle = pinnedBundle) {
        override fun equals(other: Any?): Boolean {
            if (other !is Anomaly) return false
            return other.reason == reason && other.pinnedBundle == pinnedBundle
        }

        override fun hashCode(): Int = 31 * reason.hashCode() + pinnedBundle.hashCode()
        /**
         * Only the reason is printed; the bundle stays hidden.
         */
        override fun toString(): String = "Anomaly($reason)"
    }

    data object Accepted : ContactKeyTrustStatus()
}
