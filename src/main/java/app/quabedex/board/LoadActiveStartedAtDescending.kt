/*
 * Orders active sessions newest first: compareValues gets right before left, so later startedAt
 * sorts earlier.
 */
package app.quabedex.board

import java.util.Comparator

/** 按 startedAt 降序排列 Board 会话。 */
class LoadActiveStartedAtDescending : Comparator<BoardActiveSession> {
    override fun compare(left: BoardActiveSession, right: BoardActiveSession): Int {
        return compareValues(right.startedAt, left.startedAt)
    }
}
