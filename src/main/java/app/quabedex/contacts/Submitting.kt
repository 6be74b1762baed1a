/*
 * Target state that carries only its target, with no timestamps.
 */
package app.quabedex.contacts

internal data class Submitting(override val target: CancelSendTarget) : TargetState()
