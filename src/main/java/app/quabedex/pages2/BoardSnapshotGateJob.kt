/*
 * Stores startTime in gateState only when boardSnapshotGate returns true for boardId.
 */
package app.quabedex.pages2

import app.quabedex.board.boardSnapshotGate

class BoardSnapshotGateJob(
    val boardId: String,
    val startTime: Long,
    val gateState: V.d0_2<Any?>,
) : suspend (w4.y_2) -> Unit {
    override suspend fun invoke(scope: w4.y_2) {
        if (boardSnapshotGate(boardId)) {
            gateState.value = startTime
        }
    }
}
