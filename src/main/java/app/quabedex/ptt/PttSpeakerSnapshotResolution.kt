/*
 * Immutable value holding a set of speaker strings and a boolean flag, compared by value.
 */
package app.quabedex.ptt

internal data class PttSpeakerSnapshotResolution(
    val visibleSpeakers: Set<String>,
    val shouldForceReleaseLocal: Boolean,
)
