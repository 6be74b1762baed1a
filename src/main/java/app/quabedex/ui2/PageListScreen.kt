/*
 * Builds the floating action buttons of the page list, plus a callback that tracks a new page id
 * and reloads the list. PageListActions checks the overlay state and the current tab. It shows a
 * column of actions on tab 0 and a single raised compose button on tab 1. Its buttons only set
 * shared MutableState flags (composer, group picker) or call the toggle helpers and the view
 * model, so the caller owns whatever those flags drive. PageIdUpdateHandler is a plain (Int) ->
 * Unit callback that extends the id set and then starts refreshPages with the states it was built
 * with.
 */
package app.quabedex.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.quabedex.contacts.PagesViewModel
import app.quabedex.models.Group
import app.quabedex.services.PageRefreshRequest
import app.quabedex.theme.AppColors
import app.quabedex.ui.ActionFab
import app.quabedex.ui.GroupToggleButton
import app.quabedex.ui.QuickPageButton
import app.quabedex.widgets.AlertStateIcon
import kotlinx.coroutines.CoroutineScope

/**
 * Floating action buttons of the page list: a column of actions on the first tab,
 * a single compose button on the second tab.
 */
@Composable
fun PageListActions(
    showComposer: MutableState<Boolean>,
    overlayVisible: MutableState<Boolean>,
    tabState: MutableIntState,
    scope: CoroutineScope,
    group: Group,
    muted: MutableState<Boolean>,
    alertOn: MutableState<Boolean>,
    canQuickPage: Boolean,
    pagesViewModel: PagesViewModel,
    quickPageGroup: Group,
    showGroupPicker: MutableState<Boolean>,
) {
    // The action column is drawn only on tab 0, and only while isOverlayShown reports false for
    // the overlay flag.
    if (!isOverlayShown(overlayVisible) && currentTab(tabState) == 0) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.End,
        ) {
            // Opening the composer just sets the shared flag; whoever observes showComposer
            // decides what appears.
            ActionFab(
                { showComposer.value = true },
                Modifier.size(56.dp),
                Color(0xFF9C27B0),
                Color.White,
                null,
            ) {
                ComposePageIcon()
            }
            // The click lambda is remembered per scope and group, so recompositions reuse it and a
            // change of either key builds one that captures the new values; checked mirrors muted,
            // the same state toggleGroupMute receives.
            GroupToggleButton(
                onClick = remember(scope, group) { { toggleGroupMute(scope, group, muted) } },
                checked = muted.value,
            )
            // Keyed the same way as the mute toggle; the icon reads alertOn, so it redraws when
            // toggleGroupAlert changes that state.
            ActionFab(
                remember(scope, group) { { toggleGroupAlert(scope, group, alertOn) } },
                Modifier.size(56.dp),
                AppColors.accent,
                Color.White,
                null,
            ) {
                AlertStateIcon(alertOn)
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With canQuickPage false the quick page button is left out, and the Row holds
                // only the group picker button.
                if (canQuickPage) {
                    // Sends to quickPageGroup, a separate parameter from the group the toggles
                    // above act on.
                    QuickPageButton({ pagesViewModel.sendQuickPage(quickPageGroup) }, null)
                }
                ActionFab(
                    { showGroupPicker.value = true },
                    Modifier.size(56.dp),
                    groupPickerFabColor,
                    Color.White,
                    null,
                ) {
                    GroupPickerIcon()
                }
            }
        }
    }
    // Unlike the tab 0 branch, this one reads overlayVisible.value directly; the bottom padding
    // below works out to 12 * 2 + 56 = 80dp.
    if (currentTab(tabState) == 1 && !overlayVisible.value) {
        // Raised above the bottom bar of the second tab
        ActionFab(
            { showComposer.value = true },
            Modifier.padding(bottom = 12.dp * 2 + 56.dp).size(56.dp),
            Color(0xFF9C27B0),
            Color.White,
            null,
        ) {
            ComposePageIcon()
        }
    }
}

/**
 * Adds a page id to the tracked set and reloads the page list.
 */
class PageIdUpdateHandler(
    private val pageIds: MutableState<Set<Int>>,
    private val scope: CoroutineScope,
    private val request: PageRefreshRequest,
    private val listState: MutableState<*>,
    private val refreshingState: MutableState<*>,
    private val group: Group,
    private val errorState: MutableState<*>,
) : (Int) -> Unit {
    /**
     * The new set is stored before the refresh starts, so the reload already sees the id; adding
     * an id that is already present leaves an equal set.
     */
    override fun invoke(id: Int) {
        pageIds.value = pageIds.value + id
        refreshPages(listState, refreshingState, errorState, group, request, scope)
    }
}
