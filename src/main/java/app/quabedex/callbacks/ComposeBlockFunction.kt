/*
 * Selects one of five bodies by `kind` and runs it on three arguments, using the two captured
 * values as its inputs. Kinds 0, 2 and 4 receive a modifier or scope, a composer and an int. They
 * keep values in the composer's slots: each slot read by `Q` is compared with the sentinel
 * `V.k_2.a`, and a new value is built and stored with `n0` only when the slot is still the
 * sentinel or when a key checked with `g` or `i` changed. Kind 3 resolves a typeface and sets it
 * as a span on a `Spannable`. Kind 1 and the default branch handle a `Throwable`.
 */
package app.quabedex.callbacks

import A.I_2
import A.U0_2
import A.a1_2

import android.graphics.Typeface
import android.text.Spannable

import androidx.compose.ui.input.pointer.PointerInputEventHandler

/** Three-argument lambda with two captured values; the body is chosen by [kind]. */
class ComposeBlockFunction(
    val capture0: Any?,
    val capture1: Any?,
    val kind: Int,
) : l4.f_2 {
    /**
     * Each branch casts its arguments to the types it expects, so a call with the wrong `kind` for
     * its arguments throws `ClassCastException` rather than running a different body.
     */
    override fun invoke(p0: Any?, p1: Any?, p2: Any?): Any? =
        when (kind) {
            0 -> {
                p0 as l0.q_2
                val composer = p1 as V.l_2 as V.J_2
                p2 as Int
                // The composer's slots are read in the same order on every pass, because each `Q`
                // call takes the next slot; `c0` here is matched by `q(false)` before the modifier
                // is returned.
                composer.c0(-102778667)
                val empty = V.k_2.a
                // The scope and job slots are filled once, on first composition, and are reused on
                // later passes.
                var scopeSlot = composer.Q()
                if (scopeSlot === empty) {
                    scopeSlot = V.r_2.o(composer)
                    composer.n0(scopeSlot)
                }
                val rememberCoroutinePointerInput = scopeSlot as v4.y_2
                var jobSlot = composer.Q()
                if (jobSlot === empty) {
                    jobSlot = V.r_2.y(null)
                    composer.n0(jobSlot)
                }
                val rememberCoroutinePointerInputJob = jobSlot as V.d0_2

                val enabled = V.r_2.D(capture0 as U0_2, composer)

                val interactionSource = capture1 as r.l_2
                // The slot is rebuilt when the interaction source differs from the previous pass,
                // so `V.r_2.d` receives an `I_2` built from the current source.
                val sourceChanged = composer.g(interactionSource)
                var disposeSlot = composer.Q()
                if (sourceChanged || disposeSlot === empty) {
                    disposeSlot = I_2(rememberCoroutinePointerInputJob, interactionSource, 2)
                    composer.n0(disposeSlot)
                }
                V.r_2.d(interactionSource, disposeSlot as l4.c_2, composer)

                val companion = l0.n_2.a
                // The three checks are combined with `or` rather than `||`, so each one runs on
                // every pass whatever the earlier results are.
                val handlerChanged = composer.i(rememberCoroutinePointerInput) or composer.g(interactionSource) or composer.g(enabled)
                var coroutineScopedEventHandler = composer.Q()
                if (handlerChanged || coroutineScopedEventHandler === empty) {
                    coroutineScopedEventHandler = a1_2(rememberCoroutinePointerInput, rememberCoroutinePointerInputJob, interactionSource, enabled)
                    composer.n0(coroutineScopedEventHandler)
                }

                // The handler passed here changes only when the scope, interaction source or
                // `enabled` changes, so other recompositions pass the stored instance.
                val modifier = F0.O.a(companion, interactionSource, coroutineScopedEventHandler as PointerInputEventHandler)
                // This closes the group opened by `c0`; if it were skipped, the open and close
                // calls would no longer pair up.
                composer.q(false)
                modifier
            }
            1 -> {
                p0 as Throwable
                p1 as X3.p_2
                p2 as b4.h_2
                val ownerUpdater = D4.c_2.g
                capture1 as D4.b_2
                val mutex = capture0 as D4.c_2
                // The field is cleared through the updater before `f(null)` is called on the same
                // object.
                ownerUpdater.set(mutex, null)
                mutex.f(null)
                X3.p_2.a
            }
            2 -> {
                p0 as l0.q_2
                val composer = p1 as V.l_2 as V.J_2
                p2 as Int
                composer.c0(759876635)
                val empty = V.k_2.a

                var positionSlot = composer.Q()
                if (positionSlot === empty) {
                    positionSlot = V.r_2.q(capture0 as l4.a_2)
                    composer.n0(positionSlot)
                }
                val updatedCapturedPos = positionSlot as V.Z0_2

                // The animatable is built only on first composition, starting from `a_3` of the
                // position value held at that moment; later changes reach it only through the
                // effect below.
                var animatableSlot = composer.Q()
                if (animatableSlot === empty) {
                    val start = r0.b_2((updatedCapturedPos.value as r0.b_2).a_3)
                    val spec: m.q0_2 = L.k0_2.b
                    val threshold = r0.b_2(L.k0_2.c)
                    animatableSlot = m.c_2(start, spec, threshold, 8)
                    composer.n0(animatableSlot)
                }
                val animatable = animatableSlot as m.c_2

                val unit = X3.p_2.a
                val animatableChanged = composer.i(animatable)
                var effectSlot = composer.Q()
                // The effect body is rebuilt only when a different animatable instance appears,
                // while `V.r_2.f` is keyed on the constant `unit`.
                if (animatableChanged || effectSlot === empty) {
                    effectSlot = L.j0_2(updatedCapturedPos, animatable, null)
                    composer.n0(effectSlot)
                }
                V.r_2.f(composer, unit, effectSlot as l4.e_2)

                val scale = animatable.c
                val scaleChanged = composer.g(scale)
                var readerSlot = composer.Q()
                // The reader is rebuilt whenever `animatable.c` is a different value than on the
                // last pass, and `capture1` turns that reader into the returned modifier.
                if (scaleChanged || readerSlot === empty) {
                    readerSlot = L.g0_2(scale, 0)
                    composer.n0(readerSlot)
                }

                val modifier = (capture1 as l4.c_2).invoke(readerSlot as l4.a_2) as l0.q_2
                composer.q(false)
                modifier
            }
            3 -> {
                val spanStyle = p0 as W0.F_2
                val start = p1 as Int
                val end = p2 as Int
                val fontFamily = spanStyle.f
                val fontWeight = spanStyle.c ?: a1.k_2.f
                val fontStyle = spanStyle.d?.a ?: 0
                // A missing weight, style or synthesis falls back to `a1.k_2.f`, 0 and 65535
                // before the font lookup.
                val fontSynthesis = spanStyle.e?.a ?: 65535
                val glance1 = (capture1 as L.l0_2).e as e1.c_2
                val fonts1 = glance1.h as a1.e_2
                val flag1 = fonts1.b(fontFamily, fontWeight, fontStyle, fontSynthesis)
                val font1: Typeface
                // When the lookup result is not an `a1_t_2`, it is wrapped with the value held in
                // `glance1.m`, and the wrapper is written back to `m` so the next call starts from
                // it.
                if (flag1 !is a1.t_2) {
                    val previous = glance1.m
                    val fromFontAdapter = D1.t_2(flag1, previous)
                    glance1.m = fromFontAdapter
                    font1 = fromFontAdapter.g as Typeface
                } else {
                    font1 = flag1.d as Typeface
                }
                // The flag 33 is `Spannable.SPAN_EXCLUSIVE_EXCLUSIVE`, so text inserted at either
                // edge of `start..end` does not take the typeface.
                val toTypeface1 = Z0.b_2(1, font1)
                (capture0 as Spannable).setSpan(toTypeface1, start, end, 33)
                X3.p_2.a
            }
            4 -> {
                p0 as t.w_2
                val composer = p1 as V.l_2
                val changed = p2 as Int
                // Body work runs only when `T` allows it. For example, `changed = 16` gives `16
                // and 17 = 16`, so `shouldCompose` is false, while `changed = 17` or `0` gives
                // true.
                val shouldCompose = (changed and 0x11) != 16
                val force = changed and 1
                val composerImpl = composer as V.J_2
                if (composerImpl.T(force, shouldCompose)) {
                    var builderSlot = composerImpl.Q()
                    if (builderSlot === V.k_2.a) {
                        builderSlot = p.d_2()
                        composerImpl.n0(builderSlot)
                    }
                    val builder = builderSlot as p.d_2
                    // The remembered builder is emptied before `capture0` fills it, so entries
                    // from an earlier pass do not build up.
                    builder.a.clear()
                    (capture0 as l4.c_2).invoke(builder)
                    builder.a(capture1 as p.c_2, composer, 0)
                } else {
                    // When `T` declines, `W` runs in place of the body.
                    composerImpl.W()
                }
                X3.p_2.a
            }
            else -> {
                p0 as Throwable
                val context = p2 as b4.h_2
                // The thrown value is not passed on; only `capture1` and the context from `p2` go
                // to `A4.a_2.a`.
                A4.a_2.a(capture0 as l4.c_2, capture1, context)
                X3.p_2.a
            }
        }
}
