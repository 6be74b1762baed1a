package app.quabedex.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import app.quabedex.board.boardSnapshotGate

/**
 * Pins this board session as soon as the gate accepts the snapshot key; a rejected key leaves any
 * earlier pin in place.
 */
@Composable
private fun SnapshotGateCollector(
    snapshotKey: String,
    boardSessionId: Long,
    pinnedBoardSessionId: MutableState<Long?>
) {
    // Keyed on the snapshot key and the session id, so a new session id with the same key re-runs
    // the gate check.
    LaunchedEffect(key1 = snapshotKey, key2 = boardSessionId) {
        if (boardSnapshotGate(snapshotKey)) {
            pinnedBoardSessionId.value = boardSessionId
        }
    }
}
