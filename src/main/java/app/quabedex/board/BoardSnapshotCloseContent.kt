/*
 * Lambda that, unless its group can be skipped, calls A3_2.e with onClose and a shared constant
 * lambda. It keeps no state besides onClose and passes the callback on unchanged.
 */
package app.quabedex.board

import app.quabedex.pages.A3_2
import androidx.compose.runtime.Composer

internal class BoardSnapshotCloseContent(
    private val onClose: () -> Unit
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // Nothing changed since the last composition: skip this group.
        if (changed and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        A3_2.e(onClose, null, false, null, `ComposableSingletons$BoardViewsKt`.`lambda$-169448201`, composer, 196608, 30)
    }
}
