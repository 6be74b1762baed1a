/*
 * Holds a board clear request's id and who asked, by id and name.
 */
package app.quabedex.board

data class BoardClearRequest(
    val id: String,
    val requesterId: String,
    val requesterName: String
)
