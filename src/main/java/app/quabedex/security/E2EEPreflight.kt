package app.quabedex.security

internal object E2EEPreflight {
    @Throws(E2EEEnvelopeException::class)
    fun plan(
        recipientIds: List<String>,
        sender: String,
        keyed: Set<String>,
        strict: Boolean
    ): Plan {
        // The sender is never checked for a key, so it always stays in the send list.
        val eligible = recipientIds.filterNot { it == sender }
        val missing = eligible.filterNot { it in keyed }
        if (missing.isEmpty()) return Plan(recipientIds, emptyList<String>())
        // A partial send is only allowed when requested and at least one other recipient has a key.
        if (!strict || missing.size == eligible.size) {
            throw E2EEEnvelopeException("recipient_key_missing", missingPeers = missing)
        }
        // Only keyless recipients are dropped, order kept: [a,b,c], sender a, keyed {b} gives send
        // [a,b], missing [c].
        return Plan(recipientIds.filterNot { it in missing }, missing)
    }

    data class Plan(val send: List<String>, val missing: List<String>)
}
