/*
 * A HapticEvent subtype carrying an integer index, compared by value.
 */
package app.quabedex.ui

internal data class ReasonHaptic(val index: Int) : HapticEvent()
