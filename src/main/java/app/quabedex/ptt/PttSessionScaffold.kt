/*
 * Passes a fixed title lambda and two close lambdas to R.r_2.b. Each close lambda is wrapped by
 * f0.j_2.d under its own fixed key, and both share the same vm and onClose.
 */
package app.quabedex.ptt

import V.J_2
import V.l_2

internal class PttSessionScaffold(
  private val vm: PttSessionVM,
  private val onClose: () -> Unit,
) : (l_2, Int) -> Unit {
  override fun invoke(composer: l_2, changed: Int) {
    // The call is skipped only when changed masked by 3 equals 2 and F() is true.
    if (changed and 3 == 2) {
      val skipping = composer as J_2
      if (skipping.F()) {
        skipping.W()
        return
      }
    }
    R.r_2.b(
      `ComposableSingletons$PttViewsKt`.INSTANCE.`getLambda$97149929$app_directRelease`(),
      null,
      f0.j_2.d(-733503705, PttSessionCloseButton(vm, onClose), composer),
      f0.j_2.d(-1831775714, PttSessionTopBarClose(vm, onClose), composer),
      0f,
      null,
      null,
      composer,
      3462,
      242
    )
  }
}
