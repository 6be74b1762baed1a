/*
 * Implements a composable function object whose content depends on index: 0 arranges a leading and
 * trailing details pair, 1 draws the paging mode chips with a description, and any other value
 * draws a clickable list item that toggles a setting. The untyped fields first, second and third
 * are cast inside invoke to the types each branch expects, so callers must pair each index with
 * matching values or composition fails with a cast exception. flag means something different in
 * each branch: side-by-side layout for index 0, and disabled input for the other two.
 */
package app.quabedex.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.quabedex.contacts.GroupSettingsDraft
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.i18n.translated
import app.quabedex.models.Group
import app.quabedex.theme.AccentColor
import app.quabedex.ui2.FieldSpacing
import app.quabedex.ui2.GroupItemParts
import app.quabedex.ui2.GroupPanels
import app.quabedex.ui2.SectionSpacing
import kotlinx.coroutines.CoroutineScope

/** Group settings content; [index] selects which part is drawn. */
@OptIn(ExperimentalMaterial3Api::class)
class GroupSettingsLambda(
    val first: Any?,
    val flag: Boolean,
    val second: Any?,
    val third: Any?,
    val index: Int,
) : @Composable (Any) -> Unit {

    /**
     * Builds the toggle item (index 2), storing scope as first and the two states as second and
     * third so that the else branch of invoke can cast them back.
     */
    constructor(
        context: Context,
        flag: Boolean,
        scope: CoroutineScope,
        second: MutableState<*>,
        third: MutableState<*>,
    ) : this(scope, flag, second, third, 2)

    /**
     * The receiver is used only by index 0, where it must be the Modifier for the container; the
     * other branches ignore it.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke(receiver: Any) {
        when (index) {
            // Details: stacked when the layout spans several lines, else side by side if flagged.
            0 -> {
                val detailsModifier = receiver as Modifier
                val layout = first as DetailsLayout
                val trailingContent = third as @Composable (Modifier) -> Unit
                val leadingContent = second as @Composable (Modifier) -> Unit
                // A multi-line layout always stacks, whatever flag says; flag only picks a row for
                // single-line layouts.
                if (layout.lineCount > 1) {
                    Column(detailsModifier, verticalArrangement = Arrangement.spacedBy(VerticalGap)) {
                        leadingContent(Modifier)
                        trailingContent(Modifier)
                    }
                } else if (flag) {
                    Row(
                        detailsModifier,
                        horizontalArrangement = Arrangement.spacedBy(HorizontalGap),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Weighted with fill = false, the leading part is measured after the
                        // unweighted trailing part and may use at most the remaining width, but it
                        // is not stretched to fill it.
                        leadingContent(Modifier.weight(1f, fill = false))
                        trailingContent(Modifier)
                    }
                } else {
                    Column(detailsModifier, verticalArrangement = Arrangement.spacedBy(VerticalGap)) {
                        leadingContent(Modifier)
                        trailingContent(Modifier)
                    }
                }
            }
            // Paging mode selection.
            1 -> {
                Text(
                    text = translated("Mode"),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelLarge,
                )
                Spacer(Modifier.height(FieldSpacing))
                // mode is read once here, so both chips and the description below use the same
                // value in this composition.
                val draft = first as GroupSettingsDraft
                val mode = draft.mode
                val viewModel = second as GroupsViewModel
                val group = third as Group
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(FieldSpacing)) {
                    // Both chips take weight 1f, so they split the row width equally; each is
                    // disabled while flag is true, and a click passes the group, draft and chosen
                    // mode to the view model instead of changing the draft here.
                    FilterChip(
                        selected = mode == 0,
                        onClick = { viewModel.selectMode(group, draft, 0) },
                        label = GroupPanels.drawTitle,
                        modifier = Modifier.weight(1f).semantics { selected = draft.mode == 0 },
                        enabled = !flag,
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = AccentColor,
                            selectedLabelColor = Color.White,
                        ),
                    )
                    FilterChip(
                        selected = mode == 1,
                        onClick = { viewModel.selectMode(group, draft, 1) },
                        label = GroupPanels.drawOrderedTitle,
                        modifier = Modifier.weight(1f).semantics { selected = draft.mode == 1 },
                        enabled = !flag,
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = AccentColor,
                            selectedLabelColor = Color.White,
                        ),
                    )
                }
                Spacer(Modifier.height(4.dp))
                // Any mode other than 0, not only 1, selects the priority-order text.
                Text(
                    text = translated(
                        if (mode == 0) "All members receive the page simultaneously"
                        else "Members are called in priority order until one confirms",
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(SectionSpacing))
            }
            else -> {
                val scope = first as CoroutineScope
                val firstState = second as MutableState<*>
                val secondState = third as MutableState<*>
                // Clicks are ignored while flag is true, and the same flag is passed to
                // BusyIndicator in the trailing slot.
                ListItem(
                    headlineContent = GroupItemParts.headline,
                    modifier = Modifier.clickable(enabled = !flag) { toggleSetting(scope, firstState, secondState) },
                    leadingContent = GroupItemParts.icon,
                    trailingContent = { BusyIndicator(flag) },
                )
            }
        }
    }
}
