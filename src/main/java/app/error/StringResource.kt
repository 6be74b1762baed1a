/*
 * Carries a string resource id, name, format arguments, fallback flag and optional code note for
 * rendering.
 */
package app.error

data class StringResource(
    val resId: Int,
    val resName: String,
    val formatArgs: List<Any?> = emptyList(),
    val fallback: Boolean = false,
    val note: String? = null,
) {
    override fun toString(): String =
        "Copy(resId=$resId, resName=$resName, formatArgs=$formatArgs, fallback=$fallback, note=$note)"
}
