/*
 * Runs a one-argument callback chosen by kind, and every case reads or writes the single captured
 * state holder target. Most cases cast p1 to the type that case expects, store it in target.value
 * and return Unit. A few cases read the stored value instead: they work out a Boolean result, pass
 * 0.0f or 1.0f to a graphics layer scope, or call a function kept in the holder. Each case casts
 * p1 and most use target!!, so the caller must pair every kind with an argument of the matching
 * type and, except in case 1, a non-null target.
 */
package app.main

import R.M3_2
import app.quabedex.models.PageAction
import app.quabedex.models.TixItem
import app.quabedex.services.GroupSecurityNavigation
import app.quabedex.pages2.GroupDetailsPage
import app.quabedex.pages2.ContactRefreshTask
import app.quabedex.pages2.ProductStore
import app.quabedex.pages2.ServerListPage
import app.quabedex.pages2.GroupDetailConstants
import app.quabedex.pages.EditVoiceBurger

/**
 * Single-argument callbacks that all work on one captured state.
 *
 * [kind] picks the switch case in [invoke].
 * [target] is the captured state the case reads or writes.
 */
class ContextGuard(@JvmField val target: V.d0_2<Any?>?, @JvmField val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val unit = Unit
        val state = target
        when (kind) {
            0 -> {
                val choice = p1 as K.p_2
                // Stores b when the flag c is set and a otherwise, so a choice whose c is false
                // always yields a.
                state!!.value = if (choice.c) choice.b else choice.a
                return unit
            }
            1 -> {
                val list = p1 as List<*>
                // This case tolerates a missing state.
                if (state != null) {
                    state.value = list
                }
                return unit
            }
            2 -> {
                val composerScope = p1 as r0.c_2
                (state!!.value as (r0.c_2) -> Any?).invoke(composerScope)
                return unit
            }
            3, 4, 5, 7 -> { // pure passthrough writes
                state!!.value = p1 as J0.u_2
                return unit
            }

            6 -> {
                state!!.value = p1 as L.F_2
                return unit
            }

            8 -> {
                val graphicsLayerScope = p1 as s0.K_2
                // The stored flag is inverted into the float: true passes 0.0f and false passes
                // 1.0f.
                graphicsLayerScope.c(if (state!!.value as Boolean) 0.0f else 1.0f)
                return unit
            }

            9 -> {
                val layoutValue = p1 as J0.u_2
                state!!.value = layoutValue
                return unit
            }

            10 -> {
                val s = p1 as String
                state!!.value = s
                return unit
            }

            11 -> {
                val action = p1 as PageAction
                state!!.value = action
                return unit
            }

            12 -> {
                val isFirstTimeVoice = p1 as Boolean
                val editVoiceBurgerV2 = EditVoiceBurger.spacing
                state!!.value = isFirstTimeVoice
                return unit
            }

            13 -> {
                val flag = p1 as Boolean
                state!!.value = flag
                return unit
            }

            14 -> {
                val it = p1 as M3_2
                val showContent = state!!.value as Boolean
                // Returns false only when the state is true and the argument is M3_2.Hidden. For
                // example, state false with Hidden gives true, and state true with any other value
                // also gives true.
                return !(showContent && it === M3_2.Hidden)
            }

            15 -> {
                val semantics = p1 as T0.B_2
                // The flag comes from ContactRefreshTask.readFlag applied to the holder itself
                // rather than from target.value. Case 18 does the same through
                // GroupDetailConstants.readBoolState.
                val boolVal = ContactRefreshTask.readFlag(state!!)
                T0.y_2.h(semantics, boolVal)
                return unit
            }

            16 -> {
                val v = p1 as String
                val groupDetailsPageV2 = GroupDetailsPage.version
                state!!.value = v
                return unit
            }

            17 -> {
                val icv = p1 as M3_2
                val showContent = state!!.value as Boolean
                // Same rule as case 14: the result is false only for a true state paired with
                // M3_2.Hidden.
                return !(showContent && icv === M3_2.Hidden)
            }

            18 -> {
                val semantics = p1 as T0.B_2
                val boolVal = GroupDetailConstants.readBoolState(state!!)
                T0.y_2.h(semantics, boolVal)
                return unit
            }

            19 -> {
                val intId = p1 as Int
                val groupPageV2 = GroupDetailConstants.version
                // With a stored set of {3, 5}, id 3 takes the M branch and id 4 takes the O
                // branch. In both cases the result is written back as the new holder value.
                val set = state!!.value as Set<*>
                // Toggles the id in the selected set.
                state.value =
                    if (set.contains(intId)) Z3.E_2.M(intId, set)
                    else Z3.E_2.O(intId, set)
                return unit
            }

            20 -> {
                val s = p1 as String
                val serverListPageV2 = ServerListPage.version
                state!!.value = s
                return unit
            }

            21 -> {
                val request = p1 as GroupSecurityNavigation.Request
                val current = state!!.value as GroupSecurityNavigation.Request?
                if (current === request) {
                    state.value = null
                }
                return unit
            }

            22 -> {
                val product = p1 as TixItem
                val uuid = product.uuid
                val productStoreV2 = ProductStore.spacing
                // Only the item's uuid is kept in the state, not the item itself.
                state!!.value = uuid
                return unit
            }

            else -> {
                // Every kind not matched above lands here, including negative ones. The holder
                // must contain a function taking a Float whose result is a Number, and that result
                // is converted back to Float.
                val f = p1 as Float
                return ((state!!.value as (Float) -> Any?).invoke(f) as Number).toFloat()
            }
        }
    }
}
