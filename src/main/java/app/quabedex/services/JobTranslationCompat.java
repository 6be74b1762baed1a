/*
 * Thin static wrappers around Android calls added in API level 31: expedited jobs on a
 * JobInfo.Builder, and view translation requests and responses keyed on text. The wrappers keep no
 * state. Callers are expected to check the platform version before calling them.
 */
package app.quabedex.services;

import android.app.job.JobInfo;
import android.view.autofill.AutofillId;
import android.view.translation.TranslationRequestValue;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationRequest;
import android.view.translation.ViewTranslationResponse;

/** Shims for the API 31 expedited job and view translation calls. */
public abstract class JobTranslationCompat {
    public static void setExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    /**
     * Unlike setExpedited above, this returns the builder so the caller can keep chaining calls on
     * it.
     */
    public static JobInfo.Builder clearExpedited(JobInfo.Builder builder) {
        builder.setExpedited(false);
        return builder;
    }

    public static void setTranslatedValue(
            ViewTranslationRequest.Builder builder,
            TranslationRequestValue value
    ) {
        // The value is stored under the "android:text" key, and readTranslatedText reads with the
        // same key. If the two keys differ, the read finds nothing.
        builder.setValue("android:text", value);
    }

    public static TranslationResponseValue readTranslatedText(
            ViewTranslationResponse response
    ) {
        return response.getValue("android:text");
    }

    /** Constructs {@link AutofillId}-keyed translation request (API 31+). */
    public static ViewTranslationRequest.Builder newTranslationRequest(
            AutofillId autofillId,
            long virtualChildId
    ) {
        return new ViewTranslationRequest.Builder(autofillId, virtualChildId);
    }

    public static void noOp() {
        // intentionally empty
    }
}
