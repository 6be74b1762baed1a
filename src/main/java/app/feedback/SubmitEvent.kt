/*
 * Declares feedback events; the only case carries a submit target.
 */
package app.feedback

/**
 * FeedbackEvent — sealed event hierarchy.
 */
internal sealed class FeedbackEvent {
    data class Submit(val target: SubmitTarget) : FeedbackEvent()

}
