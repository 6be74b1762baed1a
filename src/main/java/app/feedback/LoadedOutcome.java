/*
 * Outcome subtype that holds one LoadedContent value.
 */
package app.feedback;

import loading.LoadedContent;

public final class LoadedOutcome extends Outcome {
    public final LoadedContent value;

    public LoadedOutcome(LoadedContent value) {
        this.value = value;
    }
}
