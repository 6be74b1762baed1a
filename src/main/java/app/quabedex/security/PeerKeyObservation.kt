package app.quabedex.security

// Result of observing a peer's key: the verdict to apply and, if any, the key change.
data class PeerKeyObservation(
    val verdict: PeerKeyVerdict,
    val change: ContactKeyChange? = null,
)
