/*
 * Composable content that calls r_2.b with a shared lambda from ComposableSingletons$BoardViewsKt
 * and the close callback wrapped in BoardSnapshotScreen211 through j_2.d. The remaining arguments
 * stay null or zero.
 */
package app.quabedex.board

import R.r_2
import V.l_2
import f0.j_2

internal class BoardSnapshotScreen21(
    private val onClose: () -> Unit
) : (l_2, Int) -> Unit {

    override fun invoke(composer: l_2, changed: Int) {
        r_2.b(
            `ComposableSingletons$BoardViewsKt`.INSTANCE.`getLambda$_1356988633$app_directRelease`(),
            null,
            j_2.d(400638505, BoardSnapshotScreen211(this.onClose), composer),
            null,
            0.0f,
            null,
            null,
            composer,
            390,
            250
        )
    }
}
