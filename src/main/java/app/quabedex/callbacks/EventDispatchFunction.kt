/*
 * Serves as a bound function reference whose `kind` decides what to do with `receiver` and the
 * single argument. Kind 0 handles key events: it composes dead-key accents into characters,
 * inserts characters in one host mode, and otherwise runs matching shortcuts against a prepared
 * selection. Kind 11 handles press release by launching jobs for stored presses and then clearing
 * the press state. The other kinds forward the argument to a settings model, session manager, node
 * or handler, in some cases after validation. Most kinds return `X3.p_2.a`; kind 0 returns a
 * Boolean that tells whether the event was handled, and kind 4 returns the receiver's result.
 */
package app.quabedex.callbacks

import A.R0_2
import A.q_2
import a.a_2

import android.content.Context
import android.view.KeyCharacterMap
import android.view.KeyEvent

import app.quabedex.board.BoardSessionMgr
import app.quabedex.findme.LocationOneShot
import app.quabedex.services.HistoryRetentionOptions

import settings.AccountSettingsModel
import settings.RetentionSettingsModel

/** Bound function reference that dispatches to one of several targets, chosen by [kind]. */
class EventDispatchFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
    val kind: Int,
) : kotlin.jvm.internal.j_2(arity, flags, owner, receiver, name, signature), l4.c_2 {
    /**
     * Every branch casts `receiver` to its own type, so each `kind` must be paired with a receiver
     * of that type.
     */
    override fun invoke(p0: Any?): Any? = when (kind) {
        0 -> {
            val event: KeyEvent = (p0 as D0.b_2).a
            val host = this.receiver as R0_2
            val char = when (event.action) {
                KeyEvent.ACTION_DOWN -> when {
                    !Character.isISOControl(event.unicodeChar) -> {
                        val marker = host.i
                        var codePoint = event.unicodeChar

                        if (codePoint and KeyCharacterMap.COMBINING_ACCENT != 0) {
                            // This is a combining accent, store it and don't return a character yet.
                            marker.a = codePoint and KeyCharacterMap.COMBINING_ACCENT_MASK
                            null
                        } else {
                            // A stored accent applies only to the next non-accent key and is
                            // cleared right away. If `getDeadChar` gives 0 because the pair does
                            // not combine, the plain code point is used.
                            val pendingAccent = marker.a
                            if (pendingAccent != null) {
                                marker.a = null
                                codePoint = KeyCharacterMap.getDeadChar(pendingAccent, codePoint).takeIf { it != 0 } ?: codePoint
                            }

                            b1.a_2(StringBuilder().appendCodePoint(codePoint).toString(), 1)
                        }
                    }
                    else -> null
                }
                else -> null
            }
            // A character is taken only while `host.d` is true, and `textBuffer.a` is then
            // cleared. When `host.d` is false, a character returns false without looking for
            // shortcuts.
            val textBuffer = host.f
            val isFilterMode = host.d
            when {
                char != null -> when {
                    isFilterMode -> {
                        host.a(a_2.w(char))
                        textBuffer.a = null
                        true
                    }
                    else -> false
                }
                // 2 is the key-down event type
                D0.d_2.c(event) == 2 -> {
                    // Shortcut lookup runs only when no character was produced, for example for
                    // control keys or a stored accent.
                    val allShortcuts = host.j
                    when (val shortcut = allShortcuts.a(event)) {
                        null -> false
                        else -> when {
                            // A shortcut whose `d` is set is refused when `host.d` is false.
                            shortcut.d && !isFilterMode -> false
                            else -> {
                                // The flag starts true, and the action built by `q_2` shares it,
                                // so the action can report failure through the returned value.
                                val shortcutWasHandledSuccessfully = kotlin.jvm.internal.r_2()
                                shortcutWasHandledSuccessfully.d = true

                                val performAction = q_2(shortcut, host, shortcutWasHandledSuccessfully, 4)
                                val layoutState = host.a.d()
                                val value = host.c
                                val preparedSelection = L.E0_2(value, host.g, layoutState, textBuffer).also { performAction.invoke(it) }
                                // `host.k` receives a new value only when the selection or text of
                                // the prepared selection differs from `host.c`.
                                if (!W0.N.b(preparedSelection.f, value.b) || preparedSelection.g != value.a) {
                                    host.k.invoke(b1.x_2.a(value, preparedSelection.g, preparedSelection.f, 4))
                                }
                                host.h?.let { it.e = true }
                                shortcutWasHandledSuccessfully.d
                            }
                        }
                    }
                }
                else -> false
            } as Any
        }
        1 -> {
            val position = (p0 as r0.b_2).a_3
            val node = this.receiver as G.h_2
            // A drag starts only when the node has an ancestor found with `H.h_2.a`; otherwise the
            // position is ignored.
            val target = L0.l_2.h(node, H.h_2.a) as H.g_2?
            if (target != null) {
                val onStart = G.f_2(node, position)
                v4.A_2.x(node.F0(), null, null, G.g_2(node, position, target, onStart, null), 3)
            }
            X3.p_2.a
        }
        2 -> {
            (this.receiver as C.a_2).b.a(p0 as l4.c_2)
            X3.p_2.a
        }
        3 -> {
            (this.receiver as Z1.o1_2).a(p0 as Z1.Q0_2)
            X3.p_2.a
        }
        4 -> {
            val context1 = p0 as Context
            (this.receiver as LocationOneShot).canAccessNow(context1)
        }
        5 -> {
            val d = (p0 as Number).toInt()
            val st = this.receiver as RetentionSettingsModel
            // A day count is handled only if no apply is running, nothing is pending, the current
            // value is known and differs, and `HistoryRetentionOptions.DAYS` contains it.
            if (!(st.isApplying.value as Boolean)) {
                val pending = st.pendingDays
                if (pending.value == null) {
                    val current = st.retentionDays.value as Int?
                    if (current != null && d != current) {
                        if (HistoryRetentionOptions.DAYS.contains(d)) {
                            // When `isShortening` reports true, the choice goes to `pendingDays`
                            // instead of being applied at once.
                            if (HistoryRetentionOptions.isShortening(current, d)) {
                                pending.h(null, d)
                            } else {
                                st.applyRetention(current, d)
                            }
                        }
                    }
                }
            }
            X3.p_2.a
        }
        6 -> {
            val boardId = (p0 as Number).toLong()
            (this.receiver as BoardSessionMgr).finishDraftShare(boardId)
            X3.p_2.a
        }
        7 -> {
            val text = p0 as String
            (this.receiver as AccountSettingsModel).name.h(null, text)
            X3.p_2.a
        }
        8 -> {
            val text = p0 as String
            val model = this.receiver as AccountSettingsModel
            // Editing the URL or the admin field also resets `verification`, while name and
            // display name edits leave it unchanged.
            model.url.h(null, text)
            model.verification.g(null)
            X3.p_2.a
        }
        9 -> {
            val text = p0 as String
            val model = this.receiver as AccountSettingsModel
            model.admin.h(null, text)
            model.verification.g(null)
            X3.p_2.a
        }
        10 -> {
            val text = p0 as String
            (this.receiver as AccountSettingsModel).displayName.h(null, text)
            X3.p_2.a
        }
        11 -> {
            val pressed = p0 as Boolean
            val node = this.receiver as o.r_2
            if (pressed) {
                node.c1()
            } else {
                // Release jobs launch only when the node has an interaction source, but the press
                // map, `J` and `d1()` are cleared either way.
                val interactionSource = node.t
                val presses = node.H
                if (interactionSource != null) {
                    val values = presses.c
                    val metadata = presses.a
                    // The loop walks the metadata in groups of 8 slots.
                    val lastGroup = metadata.size - 2
                    if (lastGroup >= 0) {
                        var group = 0
                        while (true) {
                            var slots = metadata[group]
                            // skip groups whose slots are all empty or deleted
                            if ((slots.inv() shl 7) and slots and -9187201950435737472L != -9187201950435737472L) {
                                // For example, with `lastGroup = 2`, group 0 gives `(-2).inv() =
                                // 1`, which becomes 0 after `ushr 31`, so all 8 slots are scanned.
                                // Group 2 gives `(0).inv() = -1`, which becomes 1, so 7 slots are
                                // scanned, and the loop ends after that group.
                                val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    // Only slots whose low byte is below 128 are read as presses;
                                    // shifting `slots` right by 8 moves the next slot into the low
                                    // byte.
                                    if ((0xffL and slots) < 128L) {
                                        val press = values[(group shl 3) + slot] as r.n_2
                                        v4.A_2.x(node.F0(), null, null, o.l_2(node, press, null), 3)
                                    }
                                    slots = slots shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (group == lastGroup) {
                                break
                            }
                            group++
                        }
                    }
                    // The press still in progress gets its own release job, built with `o.m_2`
                    // instead of `o.l_2`.
                    val currentPress = node.J
                    if (currentPress != null) {
                        v4.A_2.x(node.F0(), null, null, o.m_2(node, currentPress, null), 3)
                    }
                }
                presses.a()
                node.J = null
                node.d1()
            }
            X3.p_2.a
        }
        else -> {
            // The error goes to `j` on the receiver, and the branch returns `X3.p_2.a`.
            val error = p0 as Throwable
            (this.receiver as v4.g0_2).j(error)
            X3.p_2.a
        }
    }
}
