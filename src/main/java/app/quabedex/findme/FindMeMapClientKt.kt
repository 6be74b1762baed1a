/*
 * Builds the error for a failed key lookup, localized when an app context is set, and sorts ids
 * into a trust gap.
 */
@file:JvmName("FindMeMapClientKt")

package app.quabedex.findme

import android.content.Context
import app.quabedex.services.ApiResult
import app.feedback.AppContextHolder
import app.api.errors.StringResolver as Localizer

fun findMeKeyLookupFailure(): ApiResult.Error {
    // With no context, the untranslated text is used.
    val context: Context? = AppContextHolder.context
    return ApiResult.Error(
        "network_error",
        if (context != null) Localizer.translate(context, "Network error") else "Network error",
    )
}

fun findMeTrustGap(
    ids: List<String>,
    published: Set<String>,
    trusted: (String) -> Boolean,
): FindMeTrustGap {
    // Publication is checked first, and only the first unpublished id is reported.
    val firstMissing = ids.firstOrNull { it !in published }
    if (firstMissing != null) return FindMeTrustGap.Missing(firstMissing)
    // For example, with a and b both published and a untrusted, the result is Unverified([a]);
    // empty ids yield Ready.
    val unverified = ids.filterNot(trusted)
    return if (unverified.isEmpty()) FindMeTrustGap.Ready else FindMeTrustGap.Unverified(unverified)
}
