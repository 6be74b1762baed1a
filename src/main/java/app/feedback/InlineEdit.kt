/*
 * State of one inline edit; matches is true only when a draft exists for that target.
 */
package app.feedback

data class InlineEdit<Draft>(
    val target: String? = null,
    val draft: Draft? = null,
    val saving: Boolean = false,
    val error: String? = null,
    val generation: Int = 0
) {
    fun matches(target: String): Boolean = draft != null && this.target == target
}
