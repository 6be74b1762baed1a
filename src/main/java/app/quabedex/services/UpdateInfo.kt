/*
 * Holds the details of a published update and picks a changelog by the default locale.
 */
package app.quabedex.services

import java.util.Locale

data class UpdateInfo(
    val version: String,
    val versionCode: Int,
    val url: String,
    val changelogEn: String,
    val changelogTw: String,
    val forceUpdate: Boolean,
    val sha256: String
) {
    /**
     * Any Chinese locale, zh-CN included, gets changelogTw.
     */
    val changelog: String get() = if (Locale.getDefault().language == "zh") changelogTw else changelogEn

    // Compared against the version code of the installed build.
    val hasUpdate: Boolean get() = versionCode > 263431649
}
