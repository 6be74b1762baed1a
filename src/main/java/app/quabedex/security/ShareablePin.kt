package app.quabedex.security

/** One contact pin as shared with the web: the pin's fields and its older archived keys. */
data class ShareablePin(
    val safeId: String,
    val pin: Map<String, Any>,
    val archive: List<ContactKeyArchiveEntry>,
)
