/*
 * Static wrappers for individual framework calls. One turns off the expedited flag on a job
 * builder. The others create view translation requests and set or read the value stored under the
 * "android:text" key.
 */
package app.quabedex.services;

import android.app.job.JobInfo;
import android.view.autofill.AutofillId;
import android.view.translation.TranslationRequestValue;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationRequest;
import android.view.translation.ViewTranslationResponse;

/**
 * Static wrappers around newer framework APIs (job scheduling and view translation).
 */
public abstract class ViewTranslationHelper {

    public static JobInfo.Builder setNotExpedited(JobInfo.Builder builder) {
        // Returns the same builder, so callers can keep chaining setters after this call.
        return builder.setExpedited(false);
    }

    public static void noop() {
    }

    /** The value stored under the "android:text" key of the response. */
    public static TranslationResponseValue getTranslatedText(ViewTranslationResponse response) {
        return response.getValue("android:text");
    }

    public static ViewTranslationRequest.Builder newRequestBuilder(AutofillId autofillId, long virtualId) {
        // virtualId selects a virtual child within the view identified by autofillId.
        return new ViewTranslationRequest.Builder(autofillId, virtualId);
    }

    public static void setTranslatedValue(ViewTranslationRequest.Builder builder, TranslationRequestValue value) {
        // Uses the same "android:text" key that getTranslatedText reads, so the value set on a
        // request corresponds to the one read from its response.
        builder.setValue("android:text", value);
    }
}
