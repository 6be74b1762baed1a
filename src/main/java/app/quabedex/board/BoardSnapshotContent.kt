/*
 * Lambda for the snapshot screen that, unless its group can be skipped, calls r_2.b with a shared
 * constant lambda first. The third argument is a keyed BoardSnapshotCloseContent, which is the
 * only route by which onClose reaches A3_2.e.
 */
package app.quabedex.board

import R.r_2
import androidx.compose.runtime.Composer
import f0.j_2

internal class BoardSnapshotContent(
    private val onClose: () -> Unit
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // Nothing changed since the last composition: skip this group.
        if (changed and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        r_2.b(`ComposableSingletons$BoardViewsKt`.`lambda$-1356988633`, null, j_2.d(400638505, BoardSnapshotCloseContent(onClose), composer), null, 0.0f, null, null, composer, 390, 250)
    }
}
