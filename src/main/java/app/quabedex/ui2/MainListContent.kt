/*
 * Fills a lazy list in a fixed order. A shared header comes first. When featured, group detail,
 * settings and action rows follow. A contact row is added for multiple lanes, and a footer comes
 * last. The object is itself the list builder, so it can be passed wherever a LazyListScope block
 * is expected.
 */
package app.quabedex.ui2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.MainListState
import app.quabedex.models.Group
import app.quabedex.ui.GroupSettingsLambda
import app.quabedex.ui.common.FooterLambda

private class MainListContent(
    private val showFeatured: Boolean,
    private val showCarousel: Boolean,
    private val items: List<MainStageLane>,
    private val highlighted: Boolean,
    private val group: Group,
    private val compact: Boolean,
    private val sessionState: GroupsViewModel,
    private val headerState: MutableState<String?>,
    private val listState: MainListState,
    private val showAll: Boolean,
    private val showMore: Boolean,
    private val onItemClick: (() -> Unit)?,
    private val showEmpty: Boolean,
    private val onRetry: () -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The header content comes from a shared singleton rather than a new lambda on every
        // build.
        scope.item(content = MainListSingletons.header)
        if (showFeatured) {
            scope.item { GroupDetailLambda(highlighted, group, compact, sessionState, headerState)() }
            // GroupSettingsLambda receives the fixed value 1 as its last argument.
            scope.item { GroupSettingsLambda(listState, compact, sessionState, group, 1)() }
            scope.item {
                GroupActionsLambda(
                    listState,
                    sessionState,
                    group,
                    compact,
                    showAll,
                    showMore
                )()
            }
        }
        // The carousel row needs two or more lanes; with zero or one lane it is skipped, and when
        // shown it gets index 0.
        if (showCarousel && items.size > 1) {
            scope.item { ContactItemContent(sessionState, 0)() }
        }

        // The footer is added unconditionally, so it is always the final item, even when nothing
        // else but the header appears.
        scope.item { FooterLambda(showEmpty, onItemClick, onRetry)() }
    }
}
