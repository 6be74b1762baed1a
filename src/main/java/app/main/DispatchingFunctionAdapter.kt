/*
 * Acts as a single function-reference class for many unrelated callbacks. The kind value picks a
 * branch, and each branch casts the inherited receiver and the argument p1 to its own types. Most
 * branches forward to one method and return Unit. Kind 0 returns whether a key event was consumed,
 * kinds 3 and 6 return their callee's result, and kinds 13 and 14 start suspend calls on the
 * continuation they are given. The larger branches hold the logic themselves: key-to-text handling
 * in 0, retention-change gating in 11 and host deactivation cleanup in 21.
 */
package app.main

import A.S0_2
import android.content.Context
import android.view.KeyCharacterMap
import app.quabedex.board.BoardSessionMgr
import app.quabedex.findme.LocationOneShot
import app.quabedex.models.GroupMember
import app.quabedex.ptt.PttEpochFloorBook
import app.quabedex.ptt.PttEpochFloorScope
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.security.WebSignInVM
import app.quabedex.services.GroupRosterAutoSigner
import app.quabedex.services.HistoryRetentionOptions
import app.quabedex.services.RetentionReadState
import app.quabedex.services.WebSignInSession
import components.ActionDispatcher
import components.UiAction
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.j_2
import viewmodels.FormFieldsViewModel
import app.feedback.HistoryRetentionViewModel
import viewmodels.InputController
import viewmodels.InputFormViewModel
import viewmodels.SecurityViewModel

@Suppress("UNCHECKED_CAST")
class DispatchingFunctionAdapter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    functionName: String,
    signature: String,
    flags: Int,
    val kind: Int
) : j_2(arity, flags, owner, receiver, functionName, signature), (Any?) -> Any? {

    /**
     * Each kind must be paired with a matching receiver and argument type; a mismatch throws
     * ClassCastException. Any kind above 21 falls into the Throwable branch.
     */
    override fun invoke(p1: Any?): Any? {
        val u = Unit
        when (kind) {
            0 -> {
                val event = (p1 as D0.b_2).a
                val holder = this.receiver as S0_2
                var handled = true
                val parsed: b1.a_2?
                if (event.action == 0 && !Character.isISOControl(event.unicodeChar)) {
                    val state = holder.i
                    val unicode = event.unicodeChar
                    val candidate: Int?
                    if ((unicode and Int.MIN_VALUE) != 0) {
                        // dead key: keep its accent for the next key press
                        state.a = unicode and Int.MAX_VALUE
                        candidate = null
                    } else {
                        // The next key always consumes a stored accent. getDeadChar returns 0 when
                        // nothing combines, so the plain character is used and the accent is
                        // dropped: an accent followed by e can yield é, while an accent followed
                        // by q yields q.
                        val deadKey = state.a
                        if (deadKey != null) {
                            state.a = null
                            val combined = KeyCharacterMap.getDeadChar(deadKey, unicode).let {
                                if (it != 0) it else null
                            }
                            candidate = combined ?: unicode
                        } else {
                            candidate = unicode
                        }
                    }
                    parsed = if (candidate != null) {
                        // appendCodePoint writes two UTF-16 units for supplementary characters, so
                        // the string can be longer than one char.
                        val buf = StringBuilder()
                        buf.appendCodePoint(candidate)
                        b1.a_2(buf.toString(), 1)
                    } else {
                        null
                    }
                } else {
                    parsed = null
                }
                val pending = holder.f
                val isShowing = holder.d
                // Text is committed only while holder.d is true. Otherwise the event is reported
                // as not handled, and the pending state is cleared only after a commit.
                if (parsed != null) {
                    if (isShowing) {
                        val item = O4.d_2.z(parsed)
                        holder.a(item)
                        pending.a = null
                    } else {
                        handled = false
                    }
                } else if (D0.d_2.c(event) == 2) {
                    val result = holder.j.a(event)
                    // A result whose d flag is set is ignored unless holder.d is true.
                    if (result != null && (!result.d || isShowing)) {
                        // The flag starts true and the transform can clear it; its final value is
                        // what this branch returns.
                        val changedFlag = Ref.BooleanRef()
                        changedFlag.element = true
                        val transform = A.q_2(result, holder, changedFlag, 4)
                        val newAnchor = holder.a.d()
                        val oldCursor = holder.c
                        val oldSelection = holder.g
                        val input = L.D0_2(oldCursor, oldSelection, newAnchor, pending)
                        transform.invoke(input)
                        // holder.k is called only when the text or the g value differs from the
                        // old cursor, so a transform that changes nothing sends no update.
                        if (!W0.O.b(input.f, oldCursor.b) || input.g != oldCursor.a) {
                            val newText = input.f
                            val updated = b1.w_2.a(oldCursor, input.g, newText, 4)
                            holder.k.invoke(updated)
                        }
                        // holder.h is flagged even when nothing changed.
                        holder.h?.e = true
                        handled = changedFlag.element
                    } else {
                        handled = false
                    }
                } else {
                    handled = false
                }
                return handled
            }

            1 -> {
                val reason = (p1 as r0.c_2).a
                val loader = this.receiver as G.h_2
                val capability = L0.l_2.h(loader, H.h_2.a) as H.g_2?
                if (capability != null) {
                    val snapshot = G.f_2(loader, reason)
                    val deferred = G.g_2(loader, reason, capability, snapshot, null)
                    w4.A_2.w(loader.F0(), null, null, deferred, 3)
                }
                return u
            }

            2 -> {
                val payload = p1 as (Any?) -> Any?
                val cache = this.receiver as C.a_2
                cache.b.a(payload)
                return u
            }

            3 -> {
                val check = p1 as PttEpochFloorScope
                val book = this.receiver as PttEpochFloorBook
                // Returns retire's own result rather than Unit.
                return book.retire(check)
            }

            4 -> {
                val action = p1 as UiAction
                val dispatcher = this.receiver as ActionDispatcher
                dispatcher.dispatch(action)
                return u
            }

            5 -> {
                val box = p1 as WebSignInSession
                val vm = this.receiver as WebSignInVM
                vm.dismiss(box)
                return u
            }

            6 -> {
                val context = p1 as Context
                val locations = this.receiver as LocationOneShot
                // Returns canAccessNow's result to the caller.
                return locations.canAccessNow(context)
            }

            7 -> {
                val text = p1 as String
                val controller = this.receiver as InputController
                controller.update(text)
                return u
            }

            8 -> {
                val member = p1 as GroupMember
                val group = this.receiver as SecurityViewModel
                val identity = member.safeId
                // The priority is turned into its decimal string before it is passed to the editor
                // together with the member's safeId.
                val textValue = member.priority.toString()
                group.priorityEditor.open(textValue, identity)
                return u
            }

            9 -> {
                val value = p1 as String
                val field = this.receiver as SecurityViewModel
                // Any non-digit rejects the whole value. After that, only values of up to two
                // characters are forwarded: "07" passes, "123" and "1a" are ignored, and an empty
                // string passes both checks.
                for (ch in value) {
                    if (!Character.isDigit(ch)) {
                        return u
                    }
                }
                if (value.length <= 2) {
                    field.priorityEditor.update(value)
                }
                return u
            }

            10 -> {
                val text0 = p1 as String
                val controller0 = this.receiver as InputController
                controller0.update(text0)
                return u
            }

            11 -> {
                // A change is applied only when every check passes: state LOADED, not saving, no
                // pending confirmation, a known current value, a new value that differs and
                // appears in DAYS. For example, with current 30 and new 7, the 7 is parked in
                // pendingShortening if isShortening(30, 7) is true; otherwise it is applied
                // directly.
                val days = (p1 as Number).toInt()
                val settings = this.receiver as HistoryRetentionViewModel
                val canApply = settings.readState.value == RetentionReadState.LOADED &&
                    !(settings.saving.value as Boolean)
                if (canApply) {
                    val pendingShortening = settings.pendingShortening
                    // While a confirmation is pending, later selections are ignored rather than
                    // queued.
                    if (pendingShortening.value == null) {
                        val currentValue = settings.retentionDays.value as Int?
                        if (currentValue != null) {
                            val currentDays = currentValue
                            if (days != currentDays) {
                                if (HistoryRetentionOptions.DAYS.contains(days)) {
                                    // shortening needs a confirmation first
                                    val shouldWarn = HistoryRetentionOptions.isShortening(currentDays, days)
                                    if (shouldWarn) {
                                        pendingShortening.k(null, days)
                                    } else {
                                        settings.applyRetention(currentDays, days)
                                    }
                                }
                            }
                        }
                    }
                }
                return u
            }

            12 -> {
                val id = (p1 as Number).toLong()
                val manager = this.receiver as BoardSessionMgr
                manager.finishDraftShare(id)
                return u
            }

            13 -> {
                val box0 = p1 as Continuation<Any?>
                val manager0 = this.receiver as BoardSessionMgr
                val call: suspend () -> Any? = { manager0.closeSessionAwait() }
                // Returns either the suspend call's result or COROUTINE_SUSPENDED, following the
                // suspend calling convention for the continuation passed in.
                return call.startCoroutineUninterceptedOrReturn(box0)
            }

            14 -> {
                val context0 = p1 as Continuation<Any?>
                val manager1 = this.receiver as PttSessionMgr
                val call: suspend () -> Any? = { manager1.acceptIncoming() }
                return call.startCoroutineUninterceptedOrReturn(context0)
            }

            15 -> {
                val name = p1 as String
                val viewModel = this.receiver as InputFormViewModel
                viewModel.input.update(name)
                return u
            }

            16 -> {
                val target = p1 as String
                val roster = this.receiver as FormFieldsViewModel
                roster.labelInput.k(null, target)
                return u
            }

            17 -> {
                val query = p1 as String
                val roster0 = this.receiver as FormFieldsViewModel
                // Editing the primary or secondary input also clears errorState; the label and
                // note inputs leave it alone.
                roster0.primaryInput.k(null, query)
                roster0.errorState.j(null)
                return u
            }

            18 -> {
                val term = p1 as String
                val roster1 = this.receiver as FormFieldsViewModel
                roster1.secondaryInput.k(null, term)
                roster1.errorState.j(null)
                return u
            }

            19 -> {
                val token = p1 as String
                val roster2 = this.receiver as FormFieldsViewModel
                roster2.noteInput.k(null, token)
                return u
            }

            20 -> {
                val signature = (p1 as Number).toLong()
                val signerManager = this.receiver as GroupRosterAutoSigner
                signerManager.trigger(signature)
                return u
            }

            21 -> {
                // A true value calls c1(). A false value launches cleanup jobs and then resets the
                // registry.
                val active = p1 as Boolean
                val hostLifecycle = this.receiver as o.r_2
                if (active) {
                    hostLifecycle.c1()
                } else {
                    val owner = hostLifecycle.t
                    val registry = hostLifecycle.H
                    if (owner != null) {
                        val prefetchers = registry.c
                        val keys = registry.a
                        // The last group scanned is keys.size - 2, so with fewer than two metadata
                        // longs nothing is scanned: size 1 gives limit -1.
                        val limit = keys.size - 2
                        if (limit >= 0) {
                            var groupIndex = 0
                            // walk the occupied slots of the map's metadata groups
                            while (true) {
                                val group = keys[groupIndex]
                                // Groups failing this bit test are skipped without reading their
                                // slots.
                                if (((group.inv() shl 7) and group and -9187201950435737472L) != -9187201950435737472L) {
                                    // This gives 8 slots for every group before limit and 7 for
                                    // the group at limit: with groupIndex equal to limit, inv(0)
                                    // ushr 31 is 1.
                                    val occupied = 8 - ((groupIndex - limit).inv() ushr 31)
                                    var slot = 0
                                    var value = group
                                    while (slot < occupied) {
                                        // A slot byte below 128 counts as filled, and its position
                                        // groupIndex * 8 + slot indexes prefetchers.
                                        if ((value and 0xFFL) < 128L) {
                                            val index = (groupIndex shl 3) + slot
                                            val prefetcher = prefetchers[index] as r.o_2
                                            // Each filled slot launches its own o_2 job for that
                                            // prefetcher.
                                            w4.A_2.w(hostLifecycle.F0(), null, null, o.l_2(hostLifecycle, prefetcher, null), 3)
                                        }
                                        value = value shr 8
                                        slot++
                                    }
                                    // Only the final group has 7 slots, so this exits after the
                                    // last group.
                                    if (occupied != 8) {
                                        break
                                    }
                                }
                                if (groupIndex == limit) {
                                    break
                                }
                                groupIndex++
                            }
                        }
                        val pinned = hostLifecycle.J
                        if (pinned != null) {
                            w4.A_2.w(hostLifecycle.F0(), null, null, o.m_2(hostLifecycle, pinned, null), 3)
                        }
                    }
                    // The jobs above already hold their prefetcher and pinned values, so clearing
                    // the registry and J afterwards does not affect them. This reset and d1() run
                    // even when owner is null.
                    registry.a()
                    hostLifecycle.J = null
                    hostLifecycle.d1()
                }
                return u
            }

            else -> {
                // Any kind not matched above treats p1 as a Throwable and hands it to the
                // receiver's j.
                val error = p1 as Throwable
                val callback = this.receiver as w4.h0_2
                callback.j(error)
                return u
            }
        }
    }
}
