package app.feedback

import app.quabedex.models.PageQuickSettings

/** Group settings being edited: the mode and the page settings. */
data class GroupSettingsDraft(
    val mode: Int,
    val pageSettings: PageQuickSettings,
)
