/*
 * Outcome subtype carrying a single LoadFailure, set once at construction.
 */
package app.feedback;

public final class ErrorOutcome extends Outcome {
    public final LoadFailure failure;

    public ErrorOutcome(LoadFailure failure) {
        this.failure = failure;
    }
}
