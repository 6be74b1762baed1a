/*
 * Builds the error result returned when a find-me key lookup fails, always with the code
 * network_error.
 */
package app.quabedex.findme;

import android.content.Context;

import app.quabedex.services.ApiResult;

public final class FindMeMapClientKt {
  public static final ApiResult.Error findMeKeyLookupFailure() {
    Context context;
    // Localized message when an app context is available, plain text otherwise
    return new ApiResult.Error("network_error",
        (context = e2.q_2.b) != null ? e2.p_2.a(context, "Network error") : "Network error", null, 4, null);
  }
}
