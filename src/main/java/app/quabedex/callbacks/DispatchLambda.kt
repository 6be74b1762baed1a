/*
 * Packs thirty behaviours into one two-argument callback. The value of kind picks a branch of
 * invoke, and that branch casts target and both arguments to the types it expects, so a kind
 * paired with the wrong target or arguments fails with a ClassCastException. Kinds 0 to 28 have
 * their own branches, and every other value falls through to the scroll branch. Several branches
 * take a lock on the target and scan a packed hash table's metadata words eight slots at a time;
 * kinds 15 and 16 resume or signal what the scan selected only after leaving the lock, while kind
 * 14 signals its waiters inside it. Most branches return X3.p_2.a, and the others return a
 * computed value such as a label, an ordering result, a list or true.
 */
package app.quabedex.callbacks

import R.C3_2
import R.D3
import R.L1_2

import Z1.J2_2
import Z1.U1_2

import app.quabedex.ui.N1_2
import app.quabedex.ui.o3_2
import app.quabedex.ui.o5

import android.app.RemoteAction
import android.content.Context
import android.graphics.RectF
import android.view.textclassifier.TextClassification

import app.quabedex.models.Page
import app.quabedex.models.TixComment
import app.quabedex.ptt.transport.PttBluetoothTransport
import app.quabedex.ptt.transport.PttLanTransport
import app.quabedex.security.ContactKeySnapshot

/** Two-argument callback whose behaviour is selected by [kind] and applied to [target]. */
class DispatchLambda(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : l4.e_2 {

    // The leading arity value is ignored.
    constructor(arity: Int, kind: Int, target: Any?) : this(kind, target)

    /**
     * Chooses the branch from kind alone. first and second are read only where a branch needs
     * them, so callers must pass values of that branch's expected types in the right positions.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (kind) {
            0 -> {
                val value = second as Long
                // Passes target and the Long from second to L.A0_2.a, and returns that same Long
                // when the call yields true, otherwise null; first is not read here.
                if (L.A0_2.a(target as L.z0_2, value)) value else null
            }
            1 -> {
                // Delegates with first and V.r_2.I(1). Kinds 3, 10, 21, 22, 24, 25 and 28 use the
                // same call shape with I(1), and kind 23 uses I(7).
                t0_2.k(target as L.O0, first as V.l_2, V.r_2.I(1))
                X3.p_2.a
            }
            2 -> {
                (target as K0_2).e((second as r0.b_2).a_3)
                X3.p_2.a
            }
            3 -> {
                (target as q1_2).a(first as V.l_2, V.r_2.I(1))
                X3.p_2.a
            }
            4 -> {
                val composer = first as V.J_2
                // The label read is bracketed by composer.c0 with a fixed integer and
                // composer.q(false). Kinds 5 and 6 use the same bracket around the
                // TextClassification label and the RemoteAction title, each converted with
                // toString.
                composer.c0(666084174)
                val label = (target as D.d_2).b
                composer.q(false)
                label
            }
            5 -> {
                val classification = target as TextClassification
                val composer = first as V.J_2
                composer.c0(950061013)
                val label = classification.label.toString()
                composer.q(false)
                label
            }
            6 -> {
                val action = target as RemoteAction
                val composer = first as V.J_2
                composer.c0(-1376593684)
                val title = action.title.toString()
                composer.q(false)
                title
            }
            7 -> {
                val change = first as F0.y_2
                val offset = second as r0.b_2
                change.a()
                (target as kotlin.jvm.internal.u_2).d = offset.a_3
                X3.p_2.a
            }
            8 -> {
                val scope = first as C.a_2
                val context = second as Context
                val state = target as L.t0_2
                // state.d() may return null, in which case both of its components are passed as
                // null rather than skipping the call to L.C_2.a.
                val pair = state.d()
                L.C_2.a(
                    scope,
                    context,
                    false,
                    pair?.d as W0.g_2?,
                    pair?.e as W0.N?,
                    state.w,
                    I_2(state, context, 10)
                )
                X3.p_2.a
            }
            9 -> {
                // Orders two items by position. Each non-null c() result gives a box whose origin
                // is container.x(layout, 0L) and whose far corner adds the two int halves of
                // layout.R() to that origin's float x and y.
                val startLayout = (first as L.r_2).c()
                val endLayout = (second as L.r_2).c()
                val container = target as J0.u_2
                var endOffset = 0L
                val startOffset: Long
                val startCorner: Long
                if (startLayout != null) {
                    startOffset = container.x(startLayout, 0L)
                    // Example: an origin packed as x 10f and y 20f, with R() holding 30 in the
                    // high half and 40 in the low half, gives right 40f and bottom 60f, packed
                    // back with x in the high bits.
                    val right = Float.fromBits((startOffset shr 32).toInt()) + (startLayout.R() shr 32).toInt()
                    val bottom = Float.fromBits((startOffset and 0xffffffffL).toInt()) + (startLayout.R() and 0xffffffffL).toInt()
                    startCorner = (bottom.toRawBits().toLong() and 0xffffffffL) or (right.toRawBits().toLong() shl 32)
                } else {
                    // A null c() result leaves both offset and corner at 0L, so that item is
                    // treated as an empty box at 0,0; endOffset keeps its initial 0L the same way.
                    startOffset = 0L
                    startCorner = 0L
                }
                val endCorner: Long
                if (endLayout != null) {
                    endOffset = container.x(endLayout, 0L)
                    val right = Float.fromBits((endOffset shr 32).toInt()) + (endLayout.R() shr 32).toInt()
                    val bottom = Float.fromBits((endOffset and 0xffffffffL).toInt()) + (endLayout.R() and 0xffffffffL).toInt()
                    endCorner = (bottom.toRawBits().toLong() and 0xffffffffL) or (right.toRawBits().toLong() shl 32)
                } else {
                    endCorner = 0L
                }
                // Packed positions keep x in the high 32 bits and y in the low 32 bits.
                val startBottom = Float.fromBits((startCorner and 0xffffffffL).toInt())
                val startTop = Float.fromBits((startOffset and 0xffffffffL).toInt())
                val startHeight = startBottom - startTop
                val startRight = Float.fromBits((startCorner shr 32).toInt())
                val startLeft = Float.fromBits((startOffset shr 32).toInt())
                val startWidth = startRight - startLeft
                val endBottom = Float.fromBits((endCorner and 0xffffffffL).toInt())
                val endTop = Float.fromBits((endOffset and 0xffffffffL).toInt())
                val endHeight = endBottom - endTop
                val endRight = Float.fromBits((endCorner shr 32).toInt())
                val endLeft = Float.fromBits((endOffset shr 32).toInt())
                val endWidth = endRight - endLeft
                val overlapTop = Math.max(startTop, endTop)
                // Overlaps are clamped at zero, so boxes that don't meet give 0 rather than a
                // negative span.
                val verticalOverlap = Math.max(0.0f, Math.min(startBottom, endBottom) - overlapTop)
                val overlapLeft = Math.max(startLeft, endLeft)
                val horizontalOverlap = Math.max(0.0f, Math.min(startRight, endRight) - overlapLeft)
                // Compare by left edge when the two overlap vertically but not horizontally, else by top edge.
                if ((verticalOverlap >= startHeight * 0.5f || verticalOverlap >= endHeight * 0.5f) &&
                    horizontalOverlap < startWidth * 0.5f && horizontalOverlap < endWidth * 0.5f
                ) {
                    // Example: a start box from 0,0 to 100,20 and an end box from 150,5 to 250,25
                    // overlap vertically by 15, which is at least half of the height of 20, and
                    // horizontally by 0, which is under half of both widths, so the left edges 0
                    // and 150 are passed to X2.c_2.m. Boxes with no vertical overlap take the
                    // top-edge branch.
                    X2.c_2.m(startLeft, endLeft)
                } else {
                    X2.c_2.m(startTop, endTop)
                }
            }
            10 -> {
                (target as L1_2).b(first as V.l_2, V.r_2.I(1))
                X3.p_2.a
            }
            11 -> {
                val sheetSize = first as i1.l_2
                // Hidden is anchored at the full swipe dimension in every case, while the other
                // two anchors are added only when the sheet height, read from the low 32 bits of
                // sheetSize.a, allows them.
                val swipeDimension = i1.a_2.h((second as i1.a_2).a)
                val anchors: MutableMap<D3, Float> = LinkedHashMap()
                var targetValue = D3.Hidden
                anchors[targetValue] = swipeDimension
                val sheetHeight = (sheetSize.a and 0xffffffffL).toInt().toFloat()
                val sheetState = target as C3_2
                // PartiallyExpanded sits at half the swipe dimension and is added only when the
                // sheet is taller than that half and sheetState.a is false. Example: a swipe
                // dimension of 1000 and a height of 700 give Hidden 1000, PartiallyExpanded 500
                // and Expanded 300.
                if (sheetHeight > swipeDimension / 2 && !sheetState.a) {
                    anchors[D3.PartiallyExpanded] = swipeDimension / 2.0f
                }
                val height = (sheetSize.a and 0xffffffffL).toInt()
                // A zero height adds no Expanded anchor, and a sheet taller than the swipe
                // dimension gets Expanded clamped to 0; for example, a swipe dimension of 1000 and
                // a height of 1200 give 0.
                if (height != 0) {
                    anchors[D3.Expanded] = Math.max(0.0f, swipeDimension - height)
                }
                val swipeAnchors = S.c0_2(anchors)
                // The target starts as Hidden and moves only to an anchor that was actually added.
                // Ordinal 0 keeps Hidden, ordinal 1 takes Expanded, ordinal 2 prefers
                // PartiallyExpanded and then Expanded, and any other ordinal throws.
                when ((sheetState.d.h.value as D3).ordinal) {
                    0 -> {
                    }
                    1 -> {
                        if (anchors.containsKey(D3.Expanded)) {
                            targetValue = D3.Expanded
                        }
                    }
                    2 -> {
                        if (anchors.containsKey(D3.PartiallyExpanded)) {
                            targetValue = D3.PartiallyExpanded
                        } else if (anchors.containsKey(D3.Expanded)) {
                            targetValue = D3.Expanded
                        }
                    }
                    else -> throw A2.b_2(0)
                }
                // The anchors built from the map are passed to X3.h_2 together with the chosen
                // target value, and the result is returned.
                X3.h_2(swipeAnchors, targetValue)
            }
            12 -> {
                val composition = target as f0.k_2
                // The three type checks are independent, so a value matching more than one type
                // receives every matching treatment, in this order.
                if (second is V.g_2) {
                    var pending = composition.h
                    // composition.h is created on the first V.g_2 and then reused, so later values
                    // go to the same object.
                    if (pending == null) {
                        j.S_2.a
                        pending = j.K_2()
                        composition.h = pending
                    }
                    pending.k(second)
                    composition.f.c(second)
                }
                if (second is V.G0_2) {
                    composition.e(second)
                }
                if (second is V.v0_2) {
                    second.e()
                }
                X3.p_2.a
            }
            13 -> {
                val composer = first as V.J_2
                val changed = second as Int
                if (composer.T(changed and 1, (changed and 3) != 2)) {
                    throw NullPointerException()
                }
                composer.W()
                X3.p_2.a
            }
            14 -> {
                val owner = target as V.b0_2
                val changed = first as Set<Any?>
                // All reads of owner.b and owner.d, the calls to action and the signalling of
                // waiters happen while owner.a is held.
                synchronized(owner.a) {
                    val map = owner.b
                    val action = I_2(changed, owner, 23)
                    // Walk the occupied slots of the map's metadata groups.
                    val keys = map.b
                    val metadata = map.a
                    // Each metadata long covers eight slots, one byte per slot, and a byte below
                    // 128 marks an occupied slot whose key sits at group*8+slot in the keys array.
                    // A metadata array of fewer than two words skips the scan entirely.
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var group = 0
                        while (true) {
                            var word = metadata[group]
                            // Words that fail this mask test are skipped whole, without visiting
                            // their slots.
                            if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                                // slotCount is 8 for every group before lastIndex and 7 at
                                // lastIndex. With lastIndex 2, group 0 gives inv(-2) = 1, which
                                // shifts to 0; group 2 gives inv(0) = -1, which shifts to 1.
                                val slotCount = 8 - ((group - lastIndex).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    if ((word and 0xffL) < 128L) {
                                        action.invoke(keys[(group shl 3) + slot])
                                    }
                                    word = word shr 8
                                }
                                // Reaching the shorter last group ends the walk here. When that
                                // group fails the mask test, the group == lastIndex check below
                                // ends the walk instead.
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (group == lastIndex) {
                                break
                            }
                            group++
                        }
                    }
                    // Signal every pending waiter in the set.
                    val waiters = owner.d
                    val waiterKeys = waiters.b
                    val waiterMetadata = waiters.a
                    val waiterLastIndex = waiterMetadata.size - 2
                    if (waiterLastIndex >= 0) {
                        var group = 0
                        while (true) {
                            var word = waiterMetadata[group]
                            if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                                val slotCount = 8 - ((group - waiterLastIndex).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    if ((word and 0xffL) < 128L) {
                                        (waiterKeys[(group shl 3) + slot] as x4.t_2).u(X3.p_2.a)
                                    }
                                    word = word shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (group == waiterLastIndex) {
                                break
                            }
                            group++
                        }
                    }
                    // owner.d.b() runs only after every waiter has been visited, and still under
                    // the lock.
                    owner.d.b()
                }
                X3.p_2.a
            }
            15 -> {
                val recomposer = target as V.E0_2
                val changed = first as Set<Any?>
                val continuation: v4.k_2? = synchronized(recomposer.c) {
                    // Changes are recorded only while the state compares at or above Idle;
                    // otherwise the lock block yields null and nothing is resumed.
                    if ((recomposer.u.value as V.y0_2).compareTo(V.y0_2.Idle) >= 0) {
                        val invalidated = recomposer.h
                        // A W.h_2 is scanned through its backing table instead of its iterator,
                        // and both paths apply the same filter.
                        if (changed is W.h_2) {
                            // Walk the occupied slots of the backing set's metadata groups.
                            val backing = changed.d
                            val keys = backing.b
                            val metadata = backing.a
                            val lastIndex = metadata.size - 2
                            if (lastIndex >= 0) {
                                var group = 0
                                while (true) {
                                    var word = metadata[group]
                                    if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                                        val slotCount = 8 - ((group - lastIndex).inv() ushr 31)
                                        for (slot in 0 until slotCount) {
                                            if ((word and 0xffL) < 128L) {
                                                val element = keys[(group shl 3) + slot]
                                                // Elements of type j0.u_2 are recorded only when
                                                // c(1) is true, and every other element is added to
                                                // recomposer.h unconditionally.
                                                if (element !is j0.u_2 || element.c(1)) {
                                                    invalidated.a(element)
                                                }
                                            }
                                            word = word shr 8
                                        }
                                        if (slotCount != 8) {
                                            break
                                        }
                                    }
                                    if (group == lastIndex) {
                                        break
                                    }
                                    group++
                                }
                            }
                        } else {
                            for (element in changed) {
                                if (element is j0.u_2 && !element.c(1)) {
                                    continue
                                }
                                invalidated.a(element)
                            }
                        }
                        // The value of recomposer.y() becomes the continuation returned from the
                        // lock block.
                        recomposer.y()
                    } else {
                        null
                    }
                }
                // The continuation is resumed only after the synchronized block has released
                // recomposer.c.
                if (continuation != null) {
                    (continuation as v4.l_2).resumeWith(X3.p_2.a)
                }
                X3.p_2.a
            }
            16 -> {
                val observer = target as V.L0_2
                val changed = first as Set<Any?>
                val channel: x4.t_2? = synchronized(observer.a) {
                    val tracked = observer.d
                    if (tracked == null) {
                        // Without a tracked table, Y3.m_2.X over the changed set and observer.b
                        // decides whether observer.f is signalled.
                        if (Y3.m_2.X(changed, observer.b)) observer.f else null
                    } else {
                        var found: x4.t_2? = null
                        // Look for any tracked element among the changed ones.
                        val keys = tracked.b
                        val metadata = tracked.a
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var group = 0
                            search@ while (true) {
                                var word = metadata[group]
                                if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                                    val slotCount = 8 - ((group - lastIndex).inv() ushr 31)
                                    for (slot in 0 until slotCount) {
                                        // The first tracked key found in changed selects
                                        // observer.f, and the labelled break ends both loops, so
                                        // the search never continues past one match.
                                        if ((word and 0xffL) < 128L && changed.contains(keys[(group shl 3) + slot])) {
                                            found = observer.f
                                            break@search
                                        }
                                        word = word shr 8
                                    }
                                    if (slotCount != 8) {
                                        break
                                    }
                                }
                                if (group == lastIndex) {
                                    break
                                }
                                group++
                            }
                        }
                        found
                    }
                }
                // observer.f is signalled through u at most once per call, after the lock on
                // observer.a has been released.
                if (channel != null) {
                    channel.u(X3.p_2.a)
                }
                X3.p_2.a
            }
            17 -> {
                (target as L0.d_2).invoke(first)
                X3.p_2.a
            }
            18 -> {
                val firstRect = s0.z_2.D(first as RectF)
                val secondRect = s0.z_2.D(second as RectF)
                // When target.d is 14, the first rectangle's h is applied to the second; any other
                // value applies the second rectangle's a to the result of the first one's c().
                when ((target as A3.s_2).d) {
                    14 -> firstRect.h(secondRect)
                    else -> secondRect.a(firstRect.c())
                }
            }
            // Kinds 19 and 20 return whatever the transport's handlePacket returns, passing the
            // bytes from first and the string from second.
            19 -> PttBluetoothTransport.handlePacket(target as PttBluetoothTransport, first as ByteArray, second as String)
            20 -> PttLanTransport.handlePacket(target as PttLanTransport, first as ByteArray, second as String)
            21 -> {
                Z1.M.a(target as ContactKeySnapshot, first as V.l_2, V.r_2.I(1))
                X3.p_2.a
            }
            22 -> {
                U1_2.e(target as J2_2, first as V.l_2, V.r_2.I(1))
                X3.p_2.a
            }
            23 -> {
                N1_2.c(target as q0.u_2, first as V.l_2, V.r_2.I(7))
                X3.p_2.a
            }
            24 -> {
                o3_2.k(target as Page, first as V.l_2, V.r_2.I(1))
                X3.p_2.a
            }
            25 -> {
                o5.d(target as TixComment, first as V.l_2, V.r_2.I(1))
                X3.p_2.a
            }
            26 -> {
                val scope = first as i0.c_2
                // Calls target with the scope and second, so target must itself be an l4.e_2 that
                // returns a List.
                val items = (target as l4.e_2).invoke(scope, second) as List<*>
                val size = items.size
                for (index in 0 until size) {
                    val item = items[index]
                    if (item != null) {
                        val canBeSaved = scope.e
                        // Each non-null item is checked against scope.e when one is set, and null
                        // entries are never checked. Example: the items a, null and b, with b
                        // rejected, throw for index 2. When scope.e is null, every item passes.
                        if (canBeSaved != null && !canBeSaved.c(item)) {
                            throw IllegalArgumentException("item at index $index can't be saved: $item")
                        }
                    }
                }
                // An empty list yields null; otherwise the items are copied into a new ArrayList.
                if (!items.isEmpty()) ArrayList(items) else null
            }
            27 -> {
                val changed = first as Set<Any?>
                // Merges changed into observer.b without a lock. A null pending value is replaced
                // by changed, and a Set is combined with changed through Y3.n_2.K. A List is
                // combined with a.a_2.w(changed) through Y3.m_2.m0, and any other value throws
                // after V.m_2.b is called.
                while (true) {
                    val observer = target as j0.r_2
                    val pending = observer.b
                    val current = pending.get()
                    val merged: Collection<*>
                    if (current == null) {
                        merged = changed
                    } else if (current is Set<*>) {
                        merged = Y3.n_2.K(arrayOf<Set<*>>(current, changed))
                    } else {
                        if (current !is List<*>) {
                            V.m_2.b("Unexpected notification")
                            throw A2.b_2(0)
                        }
                        merged = Y3.m_2.m0(current, a.a_2.w(changed))
                    }
                    // compareAndSet is retried while observer.b still holds the same current
                    // value. Once another thread replaces that value, the outer loop re-reads it
                    // and rebuilds the merge from the newer value.
                    do {
                        if (pending.compareAndSet(current, merged)) {
                            // Only a successful swap reaches observer.b(), and observer.a is
                            // invoked only when that call returns true.
                            if (observer.b()) {
                                observer.a.invoke(i0.b_2(2, observer))
                            }
                            return X3.p_2.a
                        }
                    } while (pending.get() === current)
                }
            }
            28 -> {
                (target as m.H_2).a(first as V.l_2, V.r_2.I(1))
                X3.p_2.a
            }
            else -> {
                val scrollDelta = first as Float
                val initialOffset = second as Float
                val scrollHolder = target as q.Z0_2
                // Any kind not handled above lands here. first and second are read as floats and
                // passed with the holder to q.X0_2, which goes to v4.A_2.x together with
                // scrollHolder.F0(). The branch returns true in every case.
                v4.A_2.x(scrollHolder.F0(), null, null, q.X0_2(scrollHolder, scrollDelta, initialOffset, null), 3)
                true
            }
        }
    }
}
