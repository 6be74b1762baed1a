/*
 * Sorts sessions with the latest startedAt first by comparing right against left.
 */
package app.quabedex.board

import java.util.Comparator

/** 按 startedAt 降序排列，最近的会话在前。 */
class UpsertActiveStartedAtDescending : Comparator<BoardActiveSession> {
    override fun compare(left: BoardActiveSession, right: BoardActiveSession): Int {
        return compareValues(right.startedAt, left.startedAt)
    }
}
