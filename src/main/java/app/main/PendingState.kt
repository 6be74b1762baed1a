/*
 * Holds loosely typed fields that two helpers cast to the types they need. clearIfMatches resets
 * the pending entry only when its id matches. updateIfChanged replaces modifier, key, payload and
 * text style together and marks the holder when anything differs.
 */
package app.main

import app.quabedex.pages2.f4_2

class PendingState {
    @JvmField
    var pendingId = 0L

    @JvmField
    var modifier: Any? = null

    @JvmField
    var key: Any? = null

    @JvmField
    var payload: Any? = null

    @JvmField
    var textStyle: Any? = null

    @JvmField
    var pendingValue: Any? = null

    @JvmField
    var stateHolder: Any? = null

    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun clearIfMatches(
            state: PendingState,
            completingId: Long,
            notify: Boolean,
        ) {
            val current = (state.textStyle as z4.L_2<Any?>).value as app.feedback.B_2?
            if (current != null && current.a == completingId) {
                val holder: w4.m0_2? = state.stateHolder as w4.u0_2?
                holder?.b(null)
                state.stateHolder = null
                (state.textStyle as z4.L_2<Any?>).j(null)
                if (notify) {
                    (state.payload as f4_2).invoke(current.b)
                }
            }
        }

        // Bits of defaults: 1 keeps the current modifier, 2 the current key, 8 the current text style
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun updateIfChanged(
            state: PendingState,
            modifier: i1.m_2?,
            key: i1.c_2?,
            textStyle: W0.P?,
            defaults: Int,
        ) {
            val newModifier = if ((defaults and 1) != 0) state.modifier as i1.m_2? else modifier
            val newKey = if ((defaults and 2) != 0) state.key as i1.c_2? else key
            val cda = state.payload as a1.d_2?
            val newStyle = if ((defaults and 8) != 0) state.textStyle as W0.P? else textStyle
            val cdaPending = state.pendingValue
            val cdCurrent = state.modifier as i1.m_2?
            val holder = state.stateHolder as V.m0_2<Any?>
            // With defaults 23 (bits 1, 2, 4 and 16), the current modifier and key are kept, and
            // bit 8 is clear, so the passed text style decides whether anything changed. Any
            // difference rewrites all four fields and sets holder.value to true.
            if (newModifier === cdCurrent &&
                newKey == state.key as i1.c_2? &&
                cda == state.payload as a1.d_2? &&
                newStyle == state.textStyle as W0.P?
            ) {
                if (cdaPending != state.pendingValue) {
                    state.pendingValue = cdaPending
                    holder.value = true
                }
                return
            }
            state.modifier = newModifier
            state.key = newKey
            state.payload = cda
            state.textStyle = newStyle
            holder.value = true
        }
    }
}
