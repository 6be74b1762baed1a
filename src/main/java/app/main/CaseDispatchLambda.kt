/*
 * Routes every call of one function object through a branch chosen by kind, using two untyped
 * references and an index captured at construction. Each branch casts its argument and references
 * to the types it expects, so an instance built with the wrong kind or references fails with
 * ClassCastException on its first call. Some branches write results into objects passed in (an
 * array, a controller, a view model, a shared flag), while others place content or forward a
 * copied value to a callback. Every branch returns Unit.
 */
package app.main

import app.api.errors.ErrorMapper
import app.feedback.GroupViewModel
import app.quabedex.models.PagePayload
import app.quabedex.models.PageQuickSettings
import app.quabedex.models.groupsFromServer
import app.quabedex.pages.HoldController
import app.quabedex.pages.SlotKey
import app.quabedex.pages.holdRegion
import app.quabedex.services.ApiResult
import app.quabedex.services.GroupListResponse
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.readFailureNeedsRecovery
import kotlin.jvm.internal.Ref

// Single-argument callback whose behaviour is selected by [kind].
class CaseDispatchLambda(
    val refA: Any?,
    val index: Int,
    val refB: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    /**
     * Takes refB before index so VerticalScrollLayoutModifier can pass (modifier, placeable,
     * height, 0) in that order; it only reorders the arguments into the primary constructor.
     */
    constructor(refA: Any?, refB: Any?, index: Int, kind: Int) : this(refA, index, refB, kind)

    /**
     * Fixes kind to 4: refA is the view model, refB is the shared superseded flag, and index is
     * the revision captured when the load was launched.
     */
    constructor(index: Int, viewModel: GroupViewModel, superseded: Ref.BooleanRef) : this(viewModel, index, superseded, 4)

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val density = p1 as J0.g0_2
                val vm1 = refA as VerticalScrollLayoutModifier
                val textLayoutResult = vm1.textLayoutResultProvider.invoke()?.layoutResult
                val placeable = refB as J0.h0_2
                // Builds the cursor rectangle from the current layout result, which may be null,
                // and from placeable.d.
                val cursorRect = scrollerCursorRect(
                    density,
                    vm1.cursorOffset,
                    vm1.transformedText,
                    textLayoutResult,
                    false,
                    placeable.d,
                )
                val scrollerPosition = vm1.scrollerPosition
                // Passes the viewport height carried in index and the content size placeable.e to
                // the scroller before offset is read, so the placement below sees any offset this
                // update produced.
                scrollerPosition.updateSize(q.G0_2.Vertical, cursorRect, index, placeable.e)
                // Places the content at the negated, rounded offset: an offset of 12.6 places it
                // at -13, moving the content up.
                J0.g0_2.m(density, placeable, 0, Math.round(-scrollerPosition.offset.g()))
                return Unit
            }
            1 -> {
                val p11 = p1 as V.n_2
                val node1 = refA as V.v0_2
                // Nothing happens unless node1.e matches index, refB is the same map held in
                // node1.f, and the argument is a V.q_2.
                if (node1.e == index) {
                    val fVar = node1.f
                    val fVar1 = refB as j.F_2
                    if (fVar1 == fVar && p11 is V.q_2) {
                        // Walks the map's slot groups and drops every entry whose value differs from the index
                        val metadata = fVar1.a
                        val lastGroup = metadata.size - 2
                        if (lastGroup >= 0) {
                            var group = 0
                            while (true) {
                                var word = metadata[group]
                                // A group is skipped whole when this byte-wise mask of its
                                // metadata word equals the fixed constant; otherwise each slot
                                // byte in it is examined.
                                if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                                    // Yields 8 for every group before lastGroup and 7 for
                                    // lastGroup itself. With lastGroup 2, group 0 gives 8 - 0
                                    // because inv of -2 has its sign bit clear, and group 2 gives
                                    // 8 - 1.
                                    val slotsInGroup = 8 - ((group - lastGroup).inv() ushr 31)
                                    for (slotOffset in 0 until slotsInGroup) {
                                        // Only slots whose low metadata byte is below 128 are
                                        // read; shifting word right by 8 after each slot brings
                                        // the next byte down.
                                        if ((word and 0xffL) < 128L) {
                                            // The slot index is group times 8 plus offset, so
                                            // group 2, offset 3 reads slot 19 in the key and value
                                            // arrays b and c.
                                            val slot = (group shl 3) + slotOffset
                                            val key = fVar1.b[slot]
                                            val remove = fVar1.c[slot] != index
                                            if (remove) {
                                                // Unlinks node1 from the key in p11.j first. A V.z_2
                                                // key is then dropped from p11.m once p11.j no
                                                // longer contains it, and it is passed to node1.g
                                                // when that is non-null.
                                                O4.d_2.J(p11.j, key, node1)
                                                if (key is V.z_2) {
                                                    if (!p11.j.c(key)) {
                                                        O4.d_2.K(p11.m, key)
                                                    }
                                                    node1.g?.k(key)
                                                }
                                                // The slot is cleared through fVar1.g only after the
                                                // side tables are updated, so the key is still
                                                // readable above.
                                                fVar1.g(slot)
                                            }
                                        }
                                        word = word shr 8
                                    }
                                    // A partial group means lastGroup was just scanned, so the
                                    // loop ends.
                                    if (slotsInGroup != 8) {
                                        break
                                    }
                                }
                                if (group == lastGroup) {
                                    break
                                }
                                group++
                            }
                        }
                    }
                }
                return Unit
            }
            2 -> {
                val p2 = p1 as J0.u_2
                @Suppress("UNCHECKED_CAST")
                val arr = refA as Array<J0.u_2>
                // Overwrites whatever was stored at index; an index outside arr throws. The put
                // under SlotKey(index) replaces any earlier region for the same index, which keeps
                // the array and the controller in step.
                arr[index] = p2
                (refB as HoldController).regions.put(SlotKey(index), holdRegion(p2))
                return Unit
            }
            3 -> {
                val raw = p1 as String
                // Control characters are stripped before truncateScalars limits the text to 24, so
                // they never count toward that limit.
                val reason = PagePayload.truncateScalars(
                    buildString { raw.forEach { if (!Character.isISOControl(it)) append(it) } },
                    24,
                )
                val qsRef = refB as PageQuickSettings
                // The list is copied before set, so qsRef keeps its old reasons; set throws when
                // index is outside the list.
                val reasons = ArrayList(qsRef.reasons).apply { set(index, reason) }
                // refA receives an updated copy of the settings, not a mutated original.
                @Suppress("UNCHECKED_CAST")
                (refA as (Any?) -> Any?).invoke(qsRef.copy(reasons = reasons))
                return Unit
            }
            4 -> {
                val launchedRevision = index
                val vm2 = refA as GroupViewModel
                val supersededFlag = refB as Ref.BooleanRef
                val message = p1 as ApiResult
                when (message) {
                    is ApiResult.Success -> {
                        // A newer load changes vm2.revision, so a stale success only raises the
                        // shared flag and leaves all state untouched.
                        if (launchedRevision != vm2.revision) {
                            supersededFlag.element = true
                        } else {
                            val loaded = groupsFromServer((message.data as GroupListResponse).groups)
                            // Groups are stored before the message reads their size, so the text
                            // reports the converted list, for example "Loaded 3 groups".
                            vm2.groupsState.j(loaded)
                            vm2.errorState.j(null)
                            vm2.loadingState.k(null, false)
                            vm2.sessionReady = false
                            vm2.onSync.invoke(true, "Loaded ${(vm2.groupsState.value as List<*>).size} groups")
                        }
                    }
                    is ApiResult.Error -> {
                        // sessionReady follows readFailureNeedsRecovery for the error code,
                        // whereas a success always resets it to false.
                        vm2.errorState.k(null, ErrorMapper.toUiError(message))
                        vm2.loadingState.k(null, false)
                        vm2.sessionReady = readFailureNeedsRecovery(message.code)
                        vm2.onSync.invoke(false, LogPrivacyFormatter.apiResultError("Group list load failed", message.code))
                    }
                }
                return Unit
            }
            else -> {
                val d = p1 as J0.g0_2
                val vm3 = refA as o.P0_2
                // Clamps the current value at zero, caps it at index, then negates it: current 30
                // with index 20 gives -20, and a negative current gives 0.
                val current = vm3.r.a.g().coerceAtLeast(0)
                val distance = -current.coerceAtMost(index)
                // vm3.s selects the axis: true moves along y, false moves along x.
                val dx = if (vm3.s) 0 else distance
                val dy = if (vm3.s) distance else 0
                val ph = refB as J0.h0_2
                // d.d is true only for the duration of this placement call.
                d.d = true
                J0.g0_2.n(d, ph, dx, dy)
                d.d = false
                return Unit
            }
        }
    }
}
