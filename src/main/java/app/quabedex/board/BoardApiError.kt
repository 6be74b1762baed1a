/*
 * Board API error whose message defaults to the code itself.
 */
package app.quabedex.board

data class BoardApiError(
  val code: String,
  val message: String = code,
  val excludedReason: String? = null,
)
