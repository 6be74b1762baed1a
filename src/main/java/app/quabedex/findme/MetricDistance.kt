package app.quabedex.findme

/**
 * Presentation value for a distance: the number to show, whether it is in
 * kilometres, and how many fraction digits to display.
 */
internal data class MetricDistance(
    val value: Double,
    val kilometers: Boolean,
    val fractionDigits: Int,
)
