/*
 * Maps a conversation type string and ids to a sealed scope: contact, group or unscoped.
 */
package app.quabedex.services

/**
 * The conversation scope a page-history sweep is limited to.
 */
sealed class PageHistoryScope {
    /** Scope by the peer's id in a 1-to-1 conversation. */
    data class Contact(val me: String, val contact: String) : PageHistoryScope()

    /** Scope by the group's id in a group conversation. */
    data class Group(val groupId: Long) : PageHistoryScope()

    /** No usable scope. */
    object Unscoped : PageHistoryScope()

    /**
     * Missing ids are replaced by fallbacks instead of yielding Unscoped, so the type string alone
     * decides the case; Group widens the Int id to Long.
     */
    companion object {
        /** Builds the scope for one conversation, or [Unscoped] for any other type. */
        fun of(type: String, me: String, contactId: String?, groupId: Int?): PageHistoryScope =
            when (type) {
                "contact" -> Contact(me, contactId ?: "")
                "group" -> Group(groupId?.toLong() ?: 0L)
                else -> Unscoped
            }
    }
}
