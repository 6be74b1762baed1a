/*
 * Passes the arguments to compareValues swapped, so a later startedAt sorts first and equal start
 * times compare as 0.
 */
package app.quabedex.board

/**
 * Time-only ordering for the calls list. Newest session first.
 */
private class StartedAtDescending : Comparator<BoardActiveSession> {
    override fun compare(o: BoardActiveSession, o1: BoardActiveSession): Int =
        compareValues(o1.startedAt, o.startedAt)
}
