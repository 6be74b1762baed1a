/*
 * Shows the same stop-then-close icon button as PttSessionCloseButton, shaped as a three-argument
 * content lambda whose B0_2 scope is unused. It uses its own icon lambda and caches the click the
 * same way.
 */
package app.quabedex.ptt

import V.J_2
import V.l_2

import t.B0_2

import widgets.Buttons

internal class PttSessionTopBarClose(
  private val vm: PttSessionVM,
  private val onClose: () -> Unit,
) : (B0_2, l_2, Int) -> Unit {
  override fun invoke(actionsScope: B0_2, composer: l_2, changed: Int) {
    // This lambda uses mask 0x11 and value 16 rather than 3 and 2; for example, changed=16 may
    // skip, while 17 never does.
    if (changed and 0x11 == 16) {
      val skipping = composer as J_2
      if (skipping.F()) {
        skipping.W()
        return
      }
    }
    val impl = composer as J_2
    impl.c0(-1633490746)
    val invalid = impl.i(vm) or impl.g(onClose)
    var action = impl.Q()
    if (invalid || action === V.k_2.a) {
      action = { stopAndClose(vm, onClose) }
      impl.n0(action)
    }
    val onClick = action as () -> Unit
    impl.q(false)
    Buttons.IconAction(
      onClick,
      null,
      false,
      null,
      `ComposableSingletons$PttViewsKt`.INSTANCE.`getLambda$70713708$app_directRelease`(),
      impl,
      196608,
      30
    )
  }

  companion object {
    /**
     * Same order as the other close button: stop first, then onClose.
     */
    internal fun stopAndClose(vm: PttSessionVM, onClose: () -> Unit) {
      vm.stop()
      onClose.invoke()
    }
  }
}
