/*
 * Dispatches each emitted value to a branch chosen by kind, using two untyped references captured
 * at construction and cast again on every emission. Several branches keep running state between
 * emissions in objects passed in, such as an accumulator, a counter, a map of rewritten events or
 * a one-shot flag, so one instance's behaviour depends on everything it has already seen. Other
 * branches forward to a downstream collector, launch animations in a scope, open a link, or stop
 * collection at the first value a predicate accepts.
 */
package app.main

import R.W4
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.feedback.LaunchViewModel
import app.notices.NoticeFactory
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

// Flow collector whose behaviour is selected by [kind].
class StateFlowCollector(
    val refA: Any?,
    val refB: Any?,
    val kind: Int,
) : FlowCollector<Any?> {

    /**
     * Fixes kind to 6: the predicate is tested on every value, and the first match is written into
     * result.
     */
    constructor(predicate: suspend (Any?) -> Boolean, result: Ref.ObjectRef<Any?>) : this(predicate, result, 6)

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val msg = value as r.k_2
                val acc = refA as j.G_2
                // Start events r.i_2, r.d_2 and r.o_2 are added to acc; their end events pass the
                // start they refer to, msg.a, to acc.j.
                when (msg) {
                    is r.i_2, is r.d_2, is r.o_2 -> acc.a(msg)
                    is r.j_2 -> acc.j(msg.a)
                    is r.e_2 -> acc.j(msg.a)
                    is r.p_2 -> acc.j(msg.a)
                    is r.n_2 -> acc.j(msg.a)
                    else -> Unit
                }
                val mask = (refB as InteractionTracker).flags
                val collected = acc.a
                // The mask is rebuilt from everything still collected on each emission: an r.i_2
                // together with an r.o_2 gives 2 or 4 = 6.
                var bits = 0
                for (i in 0 until acc.b) when (collected[i] as r.k_2) {
                    is r.i_2 -> bits = bits or 2
                    is r.d_2 -> bits = bits or 1
                    is r.o_2 -> bits = bits or 4
                    else -> Unit
                }
                mask.h(bits)
            }
            1 -> {
                val cs = refA as m.c_2
                val targetBits = (value as r0.c_2).a
                val current = cs.d() as r0.c_2
                // Animates when both values are set and their low-word coordinates differ; otherwise updates directly
                if ((current.a and 0x7fffffff7fffffffL) != 9205357640488583168L &&
                    (targetBits and 0x7fffffff7fffffffL) != 9205357640488583168L &&
                    Float.fromBits((current.a and 0xffffffffL).toInt()) != Float.fromBits((targetBits and 0xffffffffL).toInt())
                ) {
                    // The animation is launched in scope refB, so emit returns without waiting for
                    // it.
                    w4.A_2.w(refB as w4.y_2, null, null, L.h0_2(cs, targetBits, null), 3)
                } else {
                    // Suspends only when cs.f returns the suspension marker; any other result lets
                    // emit continue at once.
                    suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                        cs.f(continuation, r0.c_2(targetBits))
                    }
                }
            }
            2 -> {
                val msg = value as r.k_2
                val node = refA as Q.a_2
                // r.q_2 events bypass press tracking; node.z decides whether node handles them
                // itself or hands them to node.A.
                if (msg is r.q_2) {
                    if (node.z) node.R0(msg) else node.A.a(msg)
                } else {
                    // The tracking holder is created once per node and cached in node.w, so later
                    // events reuse its active list and its last shown press.
                    val tt = node.w ?: F0.B_2().also {
                        it.a = node.s
                        it.b = node.v
                        it.c = m.d_2.a(0f)
                        it.d = ArrayList<r.k_2>()
                        L0.l_2.m(node)
                        node.w = it
                    }
                    @Suppress("UNCHECKED_CAST")
                    val active = tt.d as ArrayList<r.k_2>
                    // Presses add entries and their ends remove the start they name; any other
                    // event type returns from emit with nothing changed.
                    when (msg) {
                        is r.i_2 -> active.add(msg)
                        is r.j_2 -> active.remove(msg.a)
                        is r.d_2 -> active.add(msg)
                        is r.e_2 -> active.remove(msg.a)
                        is r.b_2 -> active.add(msg)
                        is r.c_2 -> active.remove(msg.a)
                        is r.a_2 -> active.remove(msg.a)
                        else -> return
                    }
                    // The most recent still-active event decides the visual; when it equals tt.e,
                    // no animation is launched.
                    val newPress = active.lastOrNull()
                    if (tt.e != newPress) {
                        val scope = refB as w4.y_2
                        if (newPress != null) {
                            (tt.b as R.v0_2).invoke()
                            // Factors follow the event type as written: 0.08 for r.i_2, 0.1 for
                            // r.d_2, 0.16 for r.b_2, otherwise 0. The 45 spec applies only to
                            // r.d_2 and r.b_2.
                            val pressFactor = if (newPress is r.i_2) 0.08f else if (newPress is r.d_2) 0.1f else if (newPress is r.b_2) 0.16f else 0f
                            val animSpec = if (newPress !is r.i_2 && (newPress is r.d_2 || newPress is r.b_2)) m.p0_2(45, 0, m.y_2.c) else Q.g_2.a
                            w4.A_2.w(scope, null, null, Q.i_2(tt, pressFactor, animSpec, null), 3)
                        } else {
                            val released = tt.e
                            // On release the spec follows the press that was shown: r.b_2 uses the
                            // 150 spec, and every other type uses Q.g_2.a.
                            val animSpec = if (released is r.i_2 || released is r.d_2) Q.g_2.a
                                else if (released is r.b_2) m.p0_2(150, 0, m.y_2.c) else Q.g_2.a
                            w4.A_2.w(scope, null, null, Q.j_2(tt, animSpec, null), 3)
                        }
                        // Recording the shown press here is what lets the release branch know
                        // which kind of press ended.
                        tt.e = newPress
                    }
                }
            }
            3 -> {
                val msg = value as r.k_2
                val count = refA as Ref.IntRef
                // count persists across emissions: two r.o_2 followed by one r.p_2 leave 1, still
                // dragging. More ends than starts leave it at zero or below, which reads as not
                // dragging.
                when (msg) {
                    is r.o_2 -> count.element++
                    is r.p_2, is r.n_2 -> count.element--
                    else -> Unit
                }
                val dragging = count.element > 0
                val self = refB as W4
                // self.u is written and L0.l_2.n called only when the dragging state flips, not on
                // every event.
                if (self.u != dragging) {
                    self.u = dragging
                    L0.l_2.n(self)
                }
            }
            4 -> {
                val msg = value as r.k_2
                val ed = refB as S.f0_2
                @Suppress("UNCHECKED_CAST")
                val downstream = refA as FlowCollector<Any?>
                // End events look up their rewritten start through msg.a, remove it from ed.b and
                // re-emit against it; with no entry, the original end passes through. All other
                // events go downstream unchanged.
                when (msg) {
                    is r.o_2 -> {
                        // Each r.o_2 is re-emitted with its position combined with ed.a, and the
                        // pair is kept in ed.b, keyed by the original event.
                        val hover = r.o_2(r0.c_2.d(msg.a, ed.a))
                        ed.b[msg] = hover
                        downstream.emit(hover)
                    }
                    is r.n_2 -> downstream.emit((ed.b.remove(msg.a) as r.o_2?)?.let { r.n_2(it) } ?: msg)
                    is r.p_2 -> downstream.emit((ed.b.remove(msg.a) as r.o_2?)?.let { r.p_2(it) } ?: msg)
                    else -> downstream.emit(msg)
                }
            }
            5 -> {
                val url = value as String
                // Only ActivityNotFoundException is caught. When no activity handles the link, the
                // pending launch is cancelled and its request, result and error are cleared before
                // the notice is posted.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    (refA as Context).startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    (refB as LaunchViewModel).apply {
                        cancelPending()
                        pendingRequest = null
                        pendingResult = null
                        pendingError = null
                        launchingState.k(null, false)
                        // The notice text goes through StringResolver when an application context
                        // is held; otherwise the literal fallback is used.
                        noticeState.k(
                            null,
                            NoticeFactory.build(
                                12,
                                "keylockr_not_installed",
                                AppContextHolder.context?.let { StringResolver.resolve(it, "KeyLockr is not installed") }
                                    ?: "KeyLockr is not installed",
                            ),
                        )
                    }
                }
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val predicate = refA as suspend (Any?) -> Boolean
                // Throwing A4.a_2 with this collector ends collection at the first accepted value;
                // result already holds that value before the throw.
                if (predicate(value)) {
                    @Suppress("UNCHECKED_CAST")
                    (refB as Ref.ObjectRef<Any?>).element = value
                    throw A4.a_2(this)
                }
            }
            else -> emitStartIfPositive((value as Number).toInt())
        }
    }

    // Emits the start command downstream the first time a positive count arrives.
    suspend fun emitStartIfPositive(count: Int) {
        // Counts of zero or below do nothing and leave the flag unset, so a later positive count
        // can still trigger the start.
        if (count > 0) {
            val ranAlready = refA as Ref.BooleanRef
            // The shared flag lets START go downstream at most once per flag, however many
            // positive counts arrive.
            if (!ranAlready.element) {
                ranAlready.element = true
                @Suppress("UNCHECKED_CAST")
                (refB as FlowCollector<Any?>).emit(z4.B_2.START)
            }
        }
    }
}
