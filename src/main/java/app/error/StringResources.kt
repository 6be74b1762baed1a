/*
 * Maps English source text to Android string resources: it derives a resource key from the text,
 * resolves and caches its identifier once per text, and returns the localized string, or the
 * English text when no resource exists or loading fails. The composable entry points take the
 * Context from LocalContext and delegate to localize. Formatting goes through formatLocalized,
 * which tries the localized template, then the English template, then returns the unformatted
 * English text. The date helpers render Unix-second timestamps in the default locale and return an
 * empty string for zero or negative input.
 */
package app.error

import android.content.Context
import android.text.format.DateUtils
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.quabedex.services.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

// Lookup localized string at runtime, with cache and safe fallback
object StringResources {
    /**
     * Keyed by the exact English text. A cached id of 0 records a missing resource, so a miss is
     * not looked up again.
     */
    val resourceIdCache = ConcurrentHashMap<String, Int>()

    @Composable
    fun stringResource(englishText: String): String {
        val context = LocalContext.current
        return localize(context, englishText)
    }

    @Composable
    fun formatStringResource(englishText: String, args: Array<Any?>): String {
        val context = LocalContext.current
        // The English text serves as both the lookup input and the fallback template if the
        // localized one rejects the arguments.
        return formatLocalized(localize(context, englishText), englishText, args)
    }

    /** [stringResource] and [formatStringResource] under the names the roster member rows call (app/exit/GroupRosterKt.kt). */
    @Composable
    fun localizeComposable(englishText: String): String = stringResource(englishText)

    @Composable
    fun localizeFormatComposable(englishText: String, vararg args: Any?): String = formatStringResource(englishText, arrayOf(*args))

    fun localize(context: Context, englishText: String): String {
        val resourceId = resourceIdCache.getOrPut(englishText) {
            // getIdentifier returns 0 when no string with the derived key exists in this package.
            context.resources.getIdentifier(toResourceKey(englishText), "string", context.packageName)
        }
        if (resourceId == 0) return englishText
        return try {
            context.getString(resourceId)
        } catch (e: Exception) {
            Logger.warning(
                "Localized string lookup failed; using English key=${toResourceKey(englishText)} type=${e.javaClass.simpleName}",
                "StringRes"
            )
            englishText
        }
    }

    /** [localize] under the names the PTT view model and its event collector call. */
    fun localized(context: Context, englishText: String): String = localize(context, englishText)

    fun lookup(context: Context, englishText: String): String = localize(context, englishText)

    /** [formatLocalized] with the arguments listed, as the PTT view model calls it. */
    fun format(localized: String, englishText: String, vararg args: Any?): String =
        formatLocalized(localized, englishText, arrayOf(*args))

    /**
     * For example, with localized "%d x" and args ["a"] the first format throws. Then English "%s
     * members" gives "a members". If both fail, the raw English text is returned with its
     * placeholders intact.
     */
    fun formatLocalized(localized: String, englishText: String, args: Array<Any?>): String {
        return try {
            String.format(localized, *args)
        } catch (e: Exception) {
            Logger.warning(
                "Localized format failed; using English baseline key=${toResourceKey(englishText)} type=${e.javaClass.simpleName}",
                "StringRes"
            )
            try {
                String.format(englishText, *args)
            } catch (e: Exception) {
                Logger.warning(
                    "English baseline format failed key=${toResourceKey(englishText)} type=${e.javaClass.simpleName}",
                    "StringRes"
                )
                englishText
            }
        }
    }

    // Date formatting uses system DateUtils + Locale.getDefault().

    fun relativeTimeString(unixSeconds: Long, now: Long, justNowText: String): String {
        if (unixSeconds <= 0) return ""
        // The timestamp is in seconds, while `now` is compared as milliseconds. With
        // unixSeconds=1000 and now=1_030_000 the gap is 30000 ms, so justNowText is returned.
        // Future timestamps also count as recent.
        val millis = unixSeconds * 1000
        val isRecentlyActive = now - millis < 45_000L
        if (isRecentlyActive) return justNowText
        return DateUtils.getRelativeTimeSpanString(
            millis,
            now,
            DateUtils.MINUTE_IN_MILLIS,
            DateUtils.FORMAT_ABBREV_RELATIVE
        ).toString()
    }

    fun formatDateMinutes(unixSeconds: Long): String {
        if (unixSeconds <= 0) return ""
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads.
        return SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(Date(unixSeconds * 1000))
    }

    fun formatDateSeconds(unixSeconds: Long): String {
        if (unixSeconds <= 0) return ""
        return SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(Date(unixSeconds * 1000))
    }

    // Key shape must match Android strings.xml exactly: lowercase, _s_/_d_ for placeholders, underscore-joined.
    fun toResourceKey(englishText: String): String {
        // Placeholders are rewritten before punctuation is stripped, because stripping would
        // remove the % sign. For example, "Hello, %s!" becomes "hello, _s_!", then "hello _s_",
        // then "hello__s_", then "hello_s_", and after the trim "hello_s".
        val normalized = englishText
            .lowercase(Locale.ROOT)
            .replace("%s", "_s_")
            .replace("%d", "_d_")
            .replace("%@", "_s_")
            .replace(Regex("[^a-z0-9\\s_]"), "")
            .replace(" ", "_")
            .replace(Regex("_+"), "_")
        return normalized.trim('_')
    }
}
