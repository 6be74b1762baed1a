/*
 * Lays out a screen body inside a pull-to-refresh box that fills the space left after the incoming
 * scaffold padding. The refresh spinner follows isBusyState, and a pull runs a remembered action
 * built from scope and onAction. A pointer handler built from modifier is attached to the same
 * box. The list-related fields are passed unchanged to ScreenListContent, which draws the box's
 * inner content.
 */
package app.quabedex.ui2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import app.quabedex.actions.BinaryCaptureAction
import app.quabedex.coroutines.JobCanceller
import app.quabedex.ui.ContentListener
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel

/**
 * Serves as the body of a composable lambda that receives padding; Compose calls invoke with its
 * Composer and change bits.
 */
class PaddedContent(
    val scope: GroupsViewModel,
    val onAction: ContactsViewModel,
    val modifier: JobCanceller,
    val isBusyState: MutableState<Boolean>,
    val viewState: v.u_2,
    val listener: ContentListener,
    val isEnabled: Boolean,
    val selectedItem: MutableState<Any>,
    val inputState: MutableState<Any>,
    val items: List<Any>,
    val callbacks: GroupSaverState,
) : Function3<PaddingValues, Composer, Int, Unit> {
    override fun invoke(
        paddingValues: PaddingValues,
        composer: Composer,
        changed: Int,
    ) {
        var changed = changed
        // Bits 0x6 hold the padding's change state. When the caller left them unknown, the
        // composer compares the padding and records 0x4 if it changed or 0x2 if it did not.
        if ((changed and 0x6) == 0) {
            changed =
                changed or (if (composer.changed(paddingValues)) 0x4 else 0x2)
        }
        // Skips only when the padding is unchanged, bit 0x1 is clear and the composer permits
        // skipping.
        if ((changed and 0x13) == 0x12 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        val active = isBusyState.value
        // Remembered so the refresh callback keeps one instance across recompositions and is
        // rebuilt only when scope or onAction change.
        val resetAction: () -> Unit = remember(scope, onAction) {
            BinaryCaptureAction(scope, onAction, 25)
        }

        // Rebuilt only when modifier changes; otherwise the same handler instance is handed to
        // pointerInput on every recomposition.
        val clearSelection: PointerInputEventHandler = remember(modifier) {
            PointerHandler(modifier, 2)
        }
        PullToRefreshBox(
            isRefreshing = active,
            onRefresh = resetAction,
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .pointerInput(Unit, clearSelection),
            content =
                rememberComposableLambda(
                    1670750460,
                    true,
                    ScreenListContent(viewState, listener, isEnabled, selectedItem, scope, inputState, items, callbacks),
                ),
        )
    }
}
