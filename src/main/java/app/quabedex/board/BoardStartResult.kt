/*
 * Sealed outcome of the board start call, so a `when` over Started, AlreadyActive and Failure
 * covers every case.
 */
package app.quabedex.board

// BoardStartResult は開始 endpoint の型付き結果。
sealed class BoardStartResult {
    /**
     * Holds the whole start response, including the e2ee envelope and sender key.
     */
    data class Started(val response: BoardStartResponse) : BoardStartResult()

    /**
     * 既に ACTIVE な session がある場合 — 既存の session_id と initiators を返す
     */
    data class AlreadyActive(val sessionId: Long, val initiators: Set<String>) : BoardStartResult()

    data class Failure(val error: BoardApiError) : BoardStartResult()
}
