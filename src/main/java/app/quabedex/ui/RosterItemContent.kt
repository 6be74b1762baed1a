/*
 * Renders one row of a roster list. In mode 0 the item is a RosterNotice and shows a localized
 * sentence chosen by its kind; in any other mode the item is a RosterEntry, drawn by
 * RosterScreens.ExcludedEntry.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quabedex.security.RosterEntry
import app.quabedex.security.RosterNames
import app.quabedex.security.RosterNotice
import model.NameSources
import util.localized

@Composable
private fun LazyItemScope.RosterItemContent(
    mode: Int,
    items: List<Any>,
    values: NameSources,
    index: Int
) {
    when (mode) {
        0 -> {
            // The cast throws if the item type does not match mode, and index must lie within
            // items.
            val notice = items[index] as RosterNotice
            // The name comes from the notice's safeId plus the secondary and primary name sources,
            // and it is resolved even for kinds whose text has no %s.
            val name = RosterNames.resolve(notice.safeId, values.secondary, values.primary)
            // Kinds match only as exact strings, so an unknown, misspelled or differently cased
            // kind gets the generic multiple-changes text. For example, kind "joined" formats "%s
            // joined" with the resolved name.
            val label = when (notice.kind) {
                "loaded" -> localized("Group member list loaded")
                "maybe_changed" -> localized("The member list may have changed. Review the current members.")
                "joined" -> localized(
                    "%s joined",
                    name
                )
                "left" -> localized(
                    "%s left or was removed",
                    name
                )
                "rebuilt" -> localized(
                    "The group member list was rebuilt by %s",
                    name
                )
                "admin_revoked" -> localized(
                    "%s is no longer an admin",
                    name
                )
                "admin_granted" -> localized(
                    "%s became an admin",
                    name
                )
                "order_updated" -> localized("Call order updated")
                "key_changed" -> localized(
                    "%s's encryption code changed",
                    name
                )
                else -> localized("Member list updated (multiple changes)")
            }
            // Notices span the full row width, with 16dp horizontal and 4dp vertical padding.
            Text(
                text = label,
                modifier = Modifier.fillMaxWidth(1f).padding(
                    horizontal = 16.dp,
                    vertical = 4.dp
                ),
                style = MaterialTheme.typography.bodyMedium
            )
        }
        else -> {
            val member = items[index] as RosterEntry
            // Member rows are drawn entirely by ExcludedEntry, which receives all the name
            // sources.
            RosterScreens.ExcludedEntry(member, values)
        }
    }
}
