/*
 * Renders a close icon button whose click stops the session view model and then calls onClose. The
 * click lambda is kept in Q()/n0() storage and rebuilt only when either check below is true or the
 * marker V.k_2.a is stored.
 */
package app.quabedex.ptt

import V.J_2
import V.l_2

import widgets.Buttons

internal class PttSessionCloseButton(
  private val vm: PttSessionVM,
  private val onClose: () -> Unit,
) : (l_2, Int) -> Unit {
  override fun invoke(composer: l_2, changed: Int) {
    if (changed and 3 == 2) {
      val skipping = composer as J_2
      if (skipping.F()) {
        skipping.W()
        return
      }
    }
    val impl = composer as J_2
    impl.c0(-1633490746)
    // Because or does not short-circuit, both i(vm) and g(onClose) are evaluated every time.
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
      `ComposableSingletons$PttViewsKt`.INSTANCE.`getLambda$293003289$app_directRelease`(),
      impl,
      196608,
      30
    )
  }

  companion object {
    /**
     * vm.stop() runs before onClose, so the view model is already stopped when the caller reacts.
     */
    internal fun stopAndClose(vm: PttSessionVM, onClose: () -> Unit) {
      vm.stop()
      onClose.invoke()
    }
  }
}
