/*
 * Immutable value pairing an alert target with its session, name, quick reasons and location flag.
 */
package app.quabedex.contacts

data class AlertModeTarget(
	val sessionId: Long,
	val target: AlertTarget,
	val name: String,
	val quickReasons: List<String>,
	val includeLocation: Boolean,
)
