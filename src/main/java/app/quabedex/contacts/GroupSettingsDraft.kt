package app.quabedex.contacts

import app.quabedex.models.PageQuickSettings

/**
 * Pending edit to a group's quick-page settings: the chosen mode plus the
 * page settings that go with it.
 */
data class GroupSettingsDraft(
    val mode: Int,
    val pageSettings: PageQuickSettings,
)
