/*
 * Bundles two flags: mark the view model ended, close the presentation.
 */
package app.quabedex.board

internal data class BoardRetireEffects(
    val markVmEnded: Boolean,
    val closePresentation: Boolean,
)
