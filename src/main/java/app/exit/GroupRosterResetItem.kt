/*
 * Supplies a lazy-list item body, called with an item scope, a composer and change flags, that
 * draws the confirm control for accepting a group roster reset. Each call either skips
 * recomposition or rebuilds the control. A rebuild makes a full-width, padded, test-tagged
 * modifier and reuses a cached click handler built from the coroutine scope, view model and
 * outcome. It then passes these to ConfirmDialog.show with a flag tied to the roster state's busy
 * value.
 */
package app.exit

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.quabedex.callbacks.MultiActionContinuation
import app.quabedex.contacts.GroupRosterState
import app.quabedex.contacts.GroupRosterViewModel
import app.quabedex.security.GroupRosterCoordinator
import kotlinx.coroutines.CoroutineScope

class GroupRosterResetItem(
    private val state: GroupRosterState,
    private val scope: CoroutineScope,
    private val viewModel: GroupRosterViewModel,
    private val outcome: GroupRosterCoordinator.Outcome,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(
        lazyItemScope: LazyItemScope,
        composer0: Composer,
        intValue: Int,
    ) {
        // Nothing changed and the composer allows skipping
        if (intValue and 0x11 == 16 && composer0.skipping) {
            // Skipping leaves the content emitted by the previous composition in place.
            composer0.skipToGroupEnd()
        } else {
            // z is true only while state.busy is false, and it is passed to ConfirmDialog.show
            // with the handler.
            val z = !state.busy
            val modifier = Modifier.fillMaxWidth(1.0f).padding(16.dp).testTag("group.roster.accept-reset")
            // This group must close with endReplaceGroup once the remembered value is settled, or
            // the composer's group structure goes out of balance.
            composer0.startReplaceGroup(-1746271574)
            // Click handler is cached and rebuilt only when a captured dependency changes
            val changed = composer0.changedInstance(scope) or
                composer0.changedInstance(viewModel) or
                composer0.changedInstance(outcome)
            var composableLambda2 = composer0.rememberedValue()
            // Composer.Empty means the slot holds nothing yet, so the first composition always
            // builds the handler.
            if (changed || composableLambda2 == Composer.Empty) {
                // The handler captures the same three values whose changes are checked above, so a
                // cached handler never holds a stale scope, view model or outcome.
                composableLambda2 = MultiActionContinuation(scope, viewModel, outcome, 7)
                composer0.updateRememberedValue(composableLambda2)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = composableLambda2 as () -> Unit
            composer0.endReplaceGroup()
            ConfirmDialog.show(
                onClick,
                modifier,
                z,
                null,
                null,
                null,
                ContactRowStyle.acceptResetContent,
                composer0,
                100663344,
                248
            )
        }
    }
}
