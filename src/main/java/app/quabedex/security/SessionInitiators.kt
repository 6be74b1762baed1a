package app.quabedex.security

/**
 * What the initiator book can say about one session: no record, a lost
 * record, or the recorded initiators.
 */
sealed interface SessionInitiators {
    /** No record exists and none has been removed since the last clear. */
    data object Never : SessionInitiators

    /**
     * No record exists, but records have been removed (evicted or forgotten)
     * since the last clear.
     */
    data object Lost : SessionInitiators

    /** The initiators recorded for the session. */
    data class Recorded(val initiators: Set<String>) : SessionInitiators

    /**
     * Built from a bare set, this cannot know of removals, so an empty set never yields Lost. Only
     * the book's lookup tells Never from Lost.
     */
    companion object {
        /** An empty set maps to [Never], anything else to [Recorded]. */
        fun of(initiators: Set<String>): SessionInitiators =
            if (initiators.isEmpty()) Never else Recorded(initiators)
    }
}
