/*
 * Turns a distance in meters into short localized text for the map. metric picks meters,
 * kilometers with one decimal, or whole kilometers, and format renders that choice with an ICU
 * MeasureFormat. Formatters are cached by locale and digit count and locked while formatting.
 */
package app.quabedex.findme

import android.icu.text.MeasureFormat
import android.icu.text.NumberFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.round

/** Metric distances for the map UI, formatted with a locale-aware MeasureFormat. */
object MapDistanceFormat {
    private const val METERS_PER_KM = 1_000.0
    private const val ONE_DECIMAL_LIMIT_KM = 10.0
    private const val DECIMAL_SCALE = 10.0
    private val formatters = ConcurrentHashMap<Pair<Locale, Int>, MeasureFormat>()

    /** Under 10 km keeps one decimal, otherwise none. */
    internal fun metric(meters: Double): MetricDistance {
        // Compare the rounded value, so 999.95 m becomes 1.0 km instead of 1000 m
        val roundedMeters = round(meters)
        // Example: 999.4 m rounds to 999 and stays in meters with no decimals.
        if (roundedMeters < METERS_PER_KM)
            return MetricDistance(roundedMeters, kilometers = false, fractionDigits = 0)
        val km = meters / METERS_PER_KM
        // Same within kilometers: 9.95 km rounds to 10.0 at one decimal, so it is shown as 10 km
        val oneDecimal = round(km * DECIMAL_SCALE) / DECIMAL_SCALE
        // Example: 9940 m is 9.94 km, which gives 9.9 at one decimal and is shown as 9.9 km; 12345
        // m gives 12.3, so it is shown as 12 km.
        return if (oneDecimal < ONE_DECIMAL_LIMIT_KM)
            MetricDistance(km, kilometers = true, fractionDigits = 1)
        else
            MetricDistance(km, kilometers = true, fractionDigits = 0)
    }

    @Suppress("RestrictedApi")
    fun format(meters: Double, locale: Locale = Locale.getDefault()): String {
        val spec = metric(meters)
        // Formatters are cached per (locale, fraction digits)
        val formatter = formatters.getOrPut(locale to spec.fractionDigits) {
            MeasureFormat.getInstance(
                locale,
                MeasureFormat.FormatWidth.SHORT,
                NumberFormat.getInstance(locale).apply {
                    minimumFractionDigits = spec.fractionDigits
                    maximumFractionDigits = spec.fractionDigits
                },
            )
        }
        val unit = if (spec.kilometers) MeasureUnit.KILOMETER else MeasureUnit.METER
        // MeasureFormat not thread-safe
        return synchronized(formatter) {
            formatter.format(Measure(spec.value, unit))
        }
    }
}
