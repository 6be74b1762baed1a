package app.quabedex.services

/**
 * One entry shown on the release-log screen.
 *
 * @param version the release this entry describes.
 * @param date release date as the user should read it.
 * @param items the change lines.
 */
data class ReleaseLogEntry(
    val version: String,
    val date: String,
    val items: List<String>,
)
