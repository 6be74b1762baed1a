package app.quabedex.board

/** What to tell someone about a board that has ended. */
sealed class BoardEndedNotice {
    /** Ended with no specific notice recorded. */
    data object Ended : BoardEndedNotice()

    /** They were declined; [name] is carried for the notice. */
    data class Declined(val name: String) : BoardEndedNotice()

    /** A specific notice was already shown this session. */
    data object AlreadyShown : BoardEndedNotice()
}
