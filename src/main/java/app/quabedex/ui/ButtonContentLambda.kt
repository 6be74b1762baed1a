/*
 * Supplies the inner content for several buttons and list rows, with kind choosing the body and
 * enabled switching between two looks. Kind 0 passes a value of 100 when enabled and 16 otherwise
 * to l0_2.e. Kind 1 shows the "Send Page" label in both states, after an a3_2.a element when
 * enabled or an icon when disabled. Kinds 2 and 3, and every other value, show a3_2.a when
 * enabled; only when disabled do they show a text label instead.
 */
package app.quabedex.ui

import a.a_2
import app.fonts.k_2
import app.common.StringResources
import app.feedback.Haptics
import l0.n_2
import R.IconKt
import R.J4_2
import R.a3_2
import s0.s_2
import t.RowScope
import t.c_2
import t.l0_2
import v.LazyItemScope
import V.ComposerImpl

class ButtonContentLambda(
    private val enabled: Boolean,
    private val kind: Int,
) : (Any?, Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val changed = (p3 as Number).toInt()
        val composer = p2 as ComposerImpl
        when (kind) {
            0 -> {
                val itemScope = p1 as LazyItemScope
                // Fixed value used for kind 0 whenever enabled is false.
                val collapsedHeight = 16
                if ((changed and 0x11) == 16 && composer.F()) {
                    composer.W()
                } else {
                    c_2.f(composer, l0_2.e(n_2.a, if (enabled) 100 else collapsedHeight))
                }
            }
            1 -> {
                val rowScope = p1 as RowScope
                if ((changed and 0x11) == 16 && composer.F()) {
                    composer.W()
                } else {
                    // Only one of these two elements is drawn; the spacing and the label that
                    // follow are drawn in both cases.
                    if (enabled) {
                        composer.c0(593981291)
                        a3_2.a(l0_2.k(n_2.a, PageSendSheets.spacingMedium), 0L, PageSendSheets.strokeWidth, 0L, 0, 0.0f, composer, 390, 58)
                        composer.q(false)
                    } else {
                        composer.c0(594113196)
                        IconKt.a(a_2.q(), null, null, 0L, composer, 48, 12)
                        composer.q(false)
                    }
                    c_2.f(composer, l0_2.o(n_2.a, PageSendSheets.spacingTiny))
                    // The label is passed through Haptics.localizeComposable rather than read from
                    // a string resource.
                    J4_2.b(Haptics.localizeComposable("Send Page", composer), null, 0L, 0L, null, k_2.i, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 1572864, 0, 262078)
                }
            }
            2 -> {
                val rowScope = p1 as RowScope
                if ((changed and 0x11) == 16 && composer.F()) {
                    composer.W()
                } else if (enabled) {
                    composer.c0(431451049)
                    a3_2.a(l0_2.k(n_2.a, 24), s_2.d, 0.0f, 0L, 0, 0.0f, composer, 54, 60)
                    composer.q(false)
                } else {
                    composer.c0(431621394)
                    J4_2.b(Haptics.localizeComposable("Complete Registration", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                    composer.q(false)
                }
            }
            3 -> {
                val rowScope = p1 as RowScope
                if ((changed and 0x11) == 16 && composer.F()) {
                    composer.W()
                } else if (enabled) {
                    composer.c0(-1081204567)
                    a3_2.a(l0_2.k(n_2.a, 24), s_2.d, 0.0f, 0L, 0, 0.0f, composer, 54, 60)
                    composer.q(false)
                } else {
                    composer.c0(-1081034687)
                    J4_2.b(Haptics.localizeComposable("Verify", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                    composer.q(false)
                }
            }
            else -> {
                val rowScope = p1 as RowScope
                if ((changed and 0x11) == 16 && composer.F()) {
                    composer.W()
                } else if (enabled) {
                    composer.c0(1440571652)
                    a3_2.a(l0_2.k(n_2.a, 24), s_2.d, 0.0f, 0L, 0, 0.0f, composer, 54, 60)
                    composer.q(false)
                } else {
                    composer.c0(1440742369)
                    // Resolves the label from a numeric resource id through
                    // StringResources.resolve.
                    J4_2.b(StringResources.resolve(composer, 2131493061), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                    composer.q(false)
                }
            }
        }
        return Unit
    }
}
