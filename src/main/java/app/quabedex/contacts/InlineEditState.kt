/*
 * Tracks an inline edit with its target, draft, save flag, error and generation counter, plus a
 * compact string form.
 */
package app.quabedex.contacts

data class InlineEditState(
    val target: String? = null,
    val draft: Any? = null,
    val saving: Boolean = false,
    val error: String? = null,
    val generation: Int = 0
) {
    /**
     * An edit with no draft never matches, even when the target is equal.
     */
    fun matchesTarget(target: String): Boolean = draft != null && this.target == target

    override fun toString(): String =
        "InlineEdit(target=$target, draft=$draft, saving=$saving, error=$error, generation=$generation)"
}
