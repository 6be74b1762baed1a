/*
 * Hold state while the target's request is being submitted.
 */
package app.feedback

data class Submitting(val target: SessionTarget) : HoldingState()
