/*
 * Holds whether a group label is shown and its sender; NONE hides the label.
 */
package app.quabedex.services

/** Whether a group label is shown, and its sender. */
data class PageGroupLabel(
    val label: Boolean,
    val sender: String?,
) {
    companion object {
        val NONE = PageGroupLabel(label = false, sender = null)
    }
}
