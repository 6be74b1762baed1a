/*
 * A function object that updates a receiver from the stored target and enabled values. Kind
 * chooses between float updates, slider semantics, a boolean write and toggle semantics. Only the
 * last case returns a result of its own; all the others return Unit.
 */
package R

import app.quabedex.board.applyToggleSemantics
import app.quabedex.contacts.Submitting

class StateUpdater(val target: Any?, val enabled: Boolean, val kind: Int) : (Any?) -> Any? {

    /**
     * Builds the same fields, with enabled and target swapped in the argument order.
     */
    constructor(enabled: Boolean, target: Any?, kind: Int) : this(target, enabled, kind)

    override fun invoke(p1: Any?): Any? {
        var alpha = 1.0f
        when (kind) {
            0 -> (p1 as s0.K_2).c(if (!enabled) ((target as () -> Any?)() as Number).toFloat() else alpha)
            1 -> {
                val x = p1 as T0.B_2
                if (!enabled) x.a(T0.w_2.j, Unit)
                val sliderState = target as R.b4_2
                // Value rounded to two decimals
                val text = (n4.a_2.z(sliderState.g.g() * 100) / 100.0f).toString()
                T0.y_2.j(text, x)
                val valueHandler = SliderValueHandler(sliderState, 1)
                x.a(T0.n_2.i, T0.a_2(null, valueHandler))
            }
            2 -> {
                // Submitting takes precedence and gives 0.6 even when disabled; being disabled
                // alone gives 0.5, and otherwise alpha stays 1.0.
                if (target is Submitting) alpha = 0.6f else if (!enabled) alpha = 0.5f
                (p1 as s0.K_2).c(alpha)
            }
            // A disabled instance leaves the value untouched.
            3 -> if (enabled) (target as V.d0_2).setValue(p1 as Boolean)
            else -> return applyToggleSemantics(target as Boolean, enabled, p1 as T0.B_2)
        }
        return Unit
    }
}
