/*
 * Stores the timestamp in the saved-at state only when the snapshot gate returns true for this id.
 * Otherwise the state stays unchanged.
 */
package app.quabedex.ui2

import app.quabedex.board.boardSnapshotGate

class SnapshotSaver(
    private val snapshotId: String,
    private val timestamp: Long,
    private val savedAtState: V.d0_2<Long?>,
) {
    suspend fun run() {
        if (boardSnapshotGate(snapshotId)) {
            savedAtState.value = timestamp
        }
    }
}
