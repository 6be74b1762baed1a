/*
 * Plain-call forms of the payload readers in BoardModels.kt (boardLong(payload, key) and the like),
 * as the session manager and the view model's socket collector call them.
 */
package app.quabedex.board

fun boardLong(payload: Map<String, Any?>, key: String): Long? = payload.boardLong(key)

fun boardInt(payload: Map<String, Any?>, key: String): Int? = payload.boardInt(key)

fun boardString(payload: Map<String, Any?>, key: String): String? = payload.boardString(key)

fun boardMap(payload: Map<String, Any?>, key: String): Map<String, Any?>? = payload.boardMap(key)
