/*
 * Implements a one-argument function whose kind selects how the argument p1 acts on the captured
 * state. Most kinds cast p1 and store it. Some call a function kept in state, and some compute a
 * Boolean or Float from state and p1. Setters return Unit, kinds 14 and 17 return a Boolean, and
 * the final branch returns a Float. A p1 or state value of an unexpected type throws
 * ClassCastException.
 */
package app.quabedex.callbacks

import R.D3
import app.quabedex.models.PageQuickSettings
import app.quabedex.models.TixItem
import app.quabedex.services.GroupSecurityNavigation
import ui.PageRefreshRequest2
import ui.QuickSettingsPage
import ui.SelectionPage
import ui.TextEntryPage

/**
 * One-argument function shared by several lambdas that work on the
 * captured [state]. The handler is chosen by [kind].
 */
class StateSetterFunction(
    @JvmField val state: V.d0_2<Any?>,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    /**
     * Kinds outside 0 to 24 expect state to hold a Float function. It is called with p1, and its
     * Number result is converted to Float.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // the reads of the static flags fields below only load their classes
        when (kind) {
            // The state receives b when c is true and a otherwise.
            0 -> { val toggle = p1 as K.p_2; state.value = if (toggle.c) toggle.b else toggle.a; return Unit }
            1 -> { val p = p1 as List<*>; state?.value = p; return Unit }
            // The function held in state is called with p1, and its result is discarded.
            2 -> { val p = p1 as r0.b_2; (state.value as (r0.b_2) -> Any?)(p); return Unit }
            3 -> { val coordinates = p1 as J0.u_2; state.value = coordinates; return Unit }
            4 -> { val coordinates = p1 as J0.u_2; state.value = coordinates; return Unit }
            5 -> { val coordinates = p1 as J0.u_2; state.value = coordinates; return Unit }
            6 -> { val pos = p1 as L.G_2; state.value = pos; return Unit }
            7 -> { val coordinates = p1 as J0.u_2; state.value = coordinates; return Unit }
            // layer.c receives 0.0f while the state is true and 1.0f while it is false.
            8 -> { val layer = p1 as s0.K_2; layer.c(if (state.value as Boolean) 0.0f else 1.0f); return Unit }
            9 -> { val text = p1 as String; state.value = text; return Unit }
            10 -> { val coordinates = p1 as J0.u_2; state.value = coordinates; return Unit }
            11 -> { val id = p1 as String; state.value = id; return Unit }
            12 -> { val flag = p1 as Boolean; state.value = flag; return Unit }
            13 -> { val text = p1 as String; state.value = text; return Unit }
            // Returns false only when the state is true and the visibility is Hidden; a false
            // state with Hidden gives true.
            14 -> { val visibilityState = p1 as D3; return !((state.value as Boolean) && visibilityState == D3.Hidden) }
            15 -> { val p = p1 as PageQuickSettings; state.value = p; return Unit }
            16 -> { val current = p1 as String; val requestId = PageRefreshRequest2.requestId; state.value = current; return Unit }
            17 -> { val p = p1 as D3; return !((state.value as Boolean) && p == D3.Hidden) }
            // The new set is built with Y3.E_2.Q when p is present and with Y3.E_2.S when it is
            // absent, and then replaces the state.
            18 -> { val p = p1 as Int; val flags = SelectionPage.flags; val set = state.value as Set<*>; val updatedSet = if (set.contains(p)) Y3.E_2.Q(p, set) else Y3.E_2.S(p, set); state.value = updatedSet; return Unit }
            // Only inputs of at most two digits are stored; "123" and "4a" leave the state
            // unchanged. all is true on an empty string, so an empty input is stored too, and
            // isDigit also accepts non-ASCII digits.
            19 -> { val p = p1 as String; val digitsOnly = p.all { it.isDigit() }; val isAllDigits = digitsOnly; if (isAllDigits && p.length <= 2) state.value = p; return Unit }
            20 -> { val p = p1 as String; val flags = QuickSettingsPage.flags; state.value = p; return Unit }
            21 -> { val p = p1 as PageQuickSettings; val flags = QuickSettingsPage.flags; state.value = p; return Unit }
            22 -> { val p = p1 as String; val flags = TextEntryPage.flags; state.value = p; return Unit }
            // The state is cleared only when it holds this very instance; an equal but distinct
            // request leaves it untouched.
            23 -> { val p = p1 as GroupSecurityNavigation.Request; val current = state.value as GroupSecurityNavigation.Request?; if (current === p) state.value = null; return Unit }
            // Only the item's uuid is kept, not the item itself.
            24 -> { val p = p1 as TixItem; state.value = p.uuid; return Unit }
            else -> { val p = p1 as Float; return ((state.value as (Float) -> Any?).invoke(p) as Number).toFloat() }
        }
    }
}
