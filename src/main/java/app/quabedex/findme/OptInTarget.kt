/*
 * Identifies what an opt-in applies to, with the viewer, request or viewer list each case
 * concerns.
 */
package app.quabedex.findme

/**
 * Every variant carries account, so callers can read it without matching the subtype.
 */
internal sealed interface OptInTarget {
    val account: String

    data class BannerRequirement(
        override val account: String,
    ) : OptInTarget

    data class ContactAuto(
        override val account: String,
        val viewerId: String,
    ) : OptInTarget

    data class IncomingAlways(
        override val account: String,
        val requestId: Long,
    ) : OptInTarget

    data class Restore(
        override val account: String,
        val viewerIds: List<String>,
    ) : OptInTarget
}
