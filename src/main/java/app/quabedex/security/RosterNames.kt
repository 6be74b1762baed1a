package app.quabedex.security

/**
 * Blank nicknames and blank contact names fall through to the next choice; joining an empty list
 * returns an empty string.
 */
object RosterNames {
    /** Label a safe id with its nickname, else the contact name, else the safe id itself. */
    fun resolve(
        safeId: String,
        nicknames: Map<String, String>,
        contactNames: Map<String, String>,
    ): String = nicknames[safeId]?.takeIf { it.isNotBlank() }
        ?: contactNames[safeId].takeIf { !it.isNullOrBlank() }
        ?: safeId

    /** [ids] labelled via [resolve], comma-joined. */
    fun join(
        ids: List<String>,
        nicknames: Map<String, String>,
        contactNames: Map<String, String>,
    ): String = ids.joinToString(", ") { resolve(it, nicknames, contactNames) }
}
