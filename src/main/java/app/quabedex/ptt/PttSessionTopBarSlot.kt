/*
 * Hands r_2.b a stored content lambda and two ColoredButton slots, each wrapped with j_2.d under
 * its own key. Both buttons' click handlers call vm.stop() and then onClose(), and they differ
 * only in the content lambda they show. Each handler is cached per slot with impl.Q()/impl.n0().
 * It is rebuilt only when impl.i(vm) or impl.g(onClose) is true or the stored value is the V.k_2.a
 * sentinel. Because it captures both vm and onClose, a new onClose from the caller replaces the
 * stored handler.
 */
package app.quabedex.ptt

import R.r_2
import V.J_2
import V.l_2
import app.exit.ColoredButton
import f0.j_2
import t.i0_2

internal class PttSessionTopBarSlot(
    private val vm: PttSessionVM,
    private val onClose: () -> Unit,
) : (l_2, Int) -> Unit {
    override fun invoke(composer: l_2, changed: Int) {
        // Skipping is possible only when bit 1 is set and bit 0 is clear and impl.F() is true;
        // changed 0 or 3 always reaches r_2.b.
        if (changed and 3 == 2) {
            val impl = composer as J_2
            if (impl.F()) {
                impl.W()
                return
            }
        }
        r_2.b(
            `ComposableSingletons$PttViewsKt`.INSTANCE.`getLambda$97149929$app_directRelease`(),
            null,
            j_2.d(-733503705, { iconComposer: l_2, iconChanged: Int ->
                val iconImpl = iconComposer as J_2
                // Same 3 == 2 rule as the outer slot, applied to this slot's own changed bits.
                if (iconChanged and 3 == 2 && iconImpl.F()) {
                    iconImpl.W()
                } else {
                    iconImpl.c0(-1633490746)
                    val invalid = iconImpl.i(vm) or iconImpl.g(onClose)
                    var onCancel = iconImpl.Q()
                    if (invalid || onCancel === V.k_2.a) {
                        // vm.stop() is called with no reason, unlike the dispose path, which
                        // passes "view_disposed"; the stop runs before onClose().
                        onCancel = {
                            vm.stop()
                            onClose()
                        }
                        iconImpl.n0(onCancel)
                    }
                    iconImpl.q(false)
                    ColoredButton(
                        onCancel as () -> Unit,
                        null,
                        false,
                        null,
                        `ComposableSingletons$PttViewsKt`.INSTANCE.`getLambda$293003289$app_directRelease`(),
                        iconComposer,
                        196608,
                        30,
                    )
                }
            }, composer),
            j_2.d(-1831775714, { _: i0_2, actionComposer: l_2, actionChanged: Int ->
                val actionImpl = actionComposer as J_2
                // This slot also takes an i0_2 argument that is never read; its mask 0x11 == 16
                // needs bit 4 set and bit 0 clear before F() may skip.
                if (actionChanged and 0x11 == 16 && actionImpl.F()) {
                    actionImpl.W()
                } else {
                    actionImpl.c0(-1633490746)
                    val invalid = actionImpl.i(vm) or actionImpl.g(onClose)
                    var onConfirm = actionImpl.Q()
                    if (invalid || onConfirm === V.k_2.a) {
                        // Same action as onCancel, but stored in this slot's own cache, so the two
                        // never share one lambda.
                        onConfirm = {
                            vm.stop()
                            onClose()
                        }
                        actionImpl.n0(onConfirm)
                    }
                    actionImpl.q(false)
                    ColoredButton(
                        onConfirm as () -> Unit,
                        null,
                        false,
                        null,
                        `ComposableSingletons$PttViewsKt`.INSTANCE.`getLambda$70713708$app_directRelease`(),
                        actionComposer,
                        196608,
                        30,
                    )
                }
            }, composer),
            0.0f,
            null,
            null,
            composer,
            3462,
            242,
        )
    }
}
