/*
 * Extracts a wait time from try_later error codes. It returns null for other codes, a
 * RateLimitError without a wait for forms it cannot parse, and otherwise milliseconds capped at
 * one day.
 */
package app.error

import app.api.errors.ErrorClassifier

object RetryAfterParser {
	val UNIT_LIMITS = mapOf("seconds" to "86400", "milliseconds" to "86400000")
	val TRY_LATER_PATTERN =
		Regex("(try_later|try_later_auto) ([0-9]+) (seconds|milliseconds)")
	val NUMBER_PATTERN = Regex("[1-9][0-9]{0,15}")

	fun parse(code: String): RateLimitError? {
		if (ErrorClassifier.normalizeCode(code) != "try_later") return null
		val match = TRY_LATER_PATTERN.matchEntire(code) ?: return RateLimitError(null)
		val rawValue = match.groupValues[2]
		val unit = match.groupValues[3]
		if (!NUMBER_PATTERN.matches(rawValue)) return RateLimitError(null)
		// Equal-length digit strings compare like numbers because NUMBER_PATTERN forbids leading
		// zeros: 90000 seconds exceeds 86400 and is capped.
		val absoluteLimit = UNIT_LIMITS.getValue(unit)
		// Waits longer than one day are capped at one day.
		if (
			rawValue.length > absoluteLimit.length ||
			(rawValue.length == absoluteLimit.length && rawValue > absoluteLimit)
		) {
			return RateLimitError(86_400_000L)
		}
		val value = rawValue.toLong()
		return RateLimitError(if (unit == "seconds") value * 1000L else value)
	}
}
