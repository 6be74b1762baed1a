/*
 * Composable content that calls H2_2.e with onClose first and a shared
 * ComposableSingletons$BoardViewsKt lambda, leaving the other arguments null or false.
 */
package app.quabedex.board

import V.l_2
import Z1.H2_2

internal class BoardSnapshotScreen211(
    private val onClose: () -> Unit
) : (l_2, Int) -> Unit {

    override fun invoke(composer: l_2, changed: Int) {
        H2_2.e(
            this.onClose,
            null,
            false,
            null,
            `ComposableSingletons$BoardViewsKt`.INSTANCE.`getLambda$_169448201$app_directRelease`(),
            composer,
            196608,
            30
        )
    }
}
