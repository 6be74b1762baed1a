/*
 * Lays out a fixed sequence of seventeen lazy-list items, each a composable given the state
 * holders, context or coroutine scope passed to the constructor. The states are owned by the
 * caller and only forwarded, so every call emits the same rows in the same order.
 */
package app.quabedex.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * The states are typed MutableState<*>, so this class cannot read or write their values; only the
 * section composables make use of them.
 */
class ContactListContent(
    private val introState: MutableState<*>,
    private val introDetailState: MutableState<*>,
    private val introExpandedState: MutableState<*>,
    private val toggleState: MutableState<*>,
    private val choiceState: MutableState<*>,
    private val choiceDialogState: MutableState<*>,
    private val detailsState: MutableState<*>,
    private val reportState: MutableState<*>,
    private val reportErrorState: MutableState<*>,
    private val footerState: MutableState<*>,
    private val footerDialogState: MutableState<*>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val enabled: Boolean,
) : (LazyListScope) -> Unit {

    /**
     * No item has a key, so the lazy list identifies rows by position; inserting or reordering a
     * call here shifts the identity of every later row.
     */
    override fun invoke(listScope: LazyListScope) {
        listScope.item { IntroSection(introState, introDetailState, introExpandedState) }
        listScope.item { IntroText() }
        listScope.item { ScopeText() }
        listScope.item { ContentsTitle() }
        listScope.item { ContentsList() }
        listScope.item { PrivacyNote() }
        listScope.item { OptionsTitle() }
        listScope.item { ToggleSection(toggleState) }
        listScope.item { SectionDivider() }
        listScope.item { ChoiceSection(choiceState, choiceDialogState) }
        listScope.item { ShareSection(context) }
        listScope.item { DetailsTitle() }
        listScope.item { DetailsSection(detailsState) }
        // This is the only section that receives enabled and the coroutine scope.
        listScope.item { SendReportSection(context, enabled, scope, reportState, reportErrorState) }
        listScope.item { FooterSection(footerState) }
        listScope.item { FooterDialog(footerDialogState) }
        listScope.item { BottomSpacer() }
    }
}
