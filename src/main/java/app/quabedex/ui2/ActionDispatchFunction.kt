/*
 * Carries one of three callbacks behind a single two-argument function type, picked by the variant
 * field and run against the bound receiver. Variant 0 takes an action code and a result callback,
 * and hands a ContactActionJob to v4.A_2.w for a ContactActionsViewModel. Variants 1 and 2 both
 * react to a change in the focused flag of a node, pairing each a() call on a pinned handle with a
 * later b() call and keeping the handle on the node between the two calls.
 */
package app.quabedex.ui2

import app.quabedex.contacts.ContactActionJob
import app.quabedex.contacts.ContactActionsViewModel
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession

// One function reference type dispatching on variant: a contact action, or one of two focus change handlers.
internal class ActionDispatchFunction(
  arity: Int,
  receiver: Any?,
  owner: Class<*>,
  name: String,
  signature: String,
  flags: Int,
  @JvmField val variant: Int,
) : kotlin.jvm.internal.j_2(arity, flags, owner, receiver, name, signature), (Any?, Any?) -> Unit {
  override fun invoke(first: Any?, second: Any?) {
    when (variant) {
      0 -> {
        val actionCode = (first as Number).toInt()
        val onResult = second as (Any?) -> Any?
        val viewModel = this.receiver as ContactActionsViewModel
        // Without a session nothing is handed off, so onResult is never called for that action
        // code.
        val session: AuthSession? = AuthMgr.session
        if (session != null) {
          v4.A_2.w(
            androidx.lifecycle.P.i(viewModel), null, null,
            ContactActionJob(viewModel, session, actionCode, onResult, null), 3,
          )
        }
      }
      1 -> {
        val previous = first as q0.y_2
        val current = second as q0.y_2
        val node = this.receiver as l1.u_2
        // Both focus variants act only while node.q_3 is true and the flag read through q0.z_2.b()
        // differs between previous and current; an equal pair, such as true to true, does nothing.
        if (node.q_3) {
          val focused = (current as q0.z_2).b()
          if (focused != (previous as q0.z_2).b()) {
            if (focused) {
              var handle: w.A_2? = null
              val ref = kotlin.jvm.internal.w_2<Any?>()
              // The lambda passed to L0.l_2.t may fill ref.d; if it stays null, node.u is cleared
              // rather than set.
              L0.l_2.t(node, F0.e_2(ref, node, 6))
              val pinned = ref.d as w.A_2?
              if (pinned != null) {
                pinned.a()
                handle = pinned
              }
              node.u = handle
            } else {
              // Calling b() only on the stored handle and then nulling node.u keeps a second loss
              // from calling b() twice.
              val handle = node.u
              if (handle != null) {
                handle.b()
              }
              node.u = null
            }
          }
        }
      }
      else -> {
        val previous = first as q0.y_2
        val current = second as q0.y_2
        val node = this.receiver as o.d0_2
        if (node.q_3) {
          val focused = (current as q0.z_2).b()
          if (focused != (previous as q0.z_2).b()) {
            val onFocusChange = node.u
            if (onFocusChange != null) {
              // The node's callback sees every change before the key, the pinned handle and the
              // interaction events are updated.
              onFocusChange.invoke(focused)
            }
            val focusKey = o.e0_2.r
            if (focused) {
              v4.A_2.w(node.F0(), null, null, o.c0_2(node, null), 3)
              val ref = kotlin.jvm.internal.w_2<Any?>()
              L0.l_2.t(node, k0.d_2(ref, node, 3))
              val pinned = ref.d as w.A_2?
              if (pinned != null) {
                pinned.a()
              }
              node.w = pinned
              val coordinator = node.x
              // On gaining, L0.l_2.j is called only when the coordinator in node.x exists, its
              // X0().q_3 is true and node.q_3 is true; on losing, node.q_3 alone gates it.
              if (coordinator != null && coordinator.X0().q_3 && node.q_3) {
                L0.l_2.j(node, focusKey)
              }
            } else {
              val pinned = node.w
              if (pinned != null) {
                pinned.b()
              }
              node.w = null
              if (node.q_3) {
                L0.l_2.j(node, focusKey)
              }
            }
            L0.l_2.o(node)
            val interactionSource = node.t
            if (interactionSource != null) {
              // Emit an unfocus for any earlier focus before emitting a new one.
              if (focused) {
                val previousFocus = node.v
                if (previousFocus != null) {
                  node.U0(interactionSource, r.e_2(previousFocus))
                  node.v = null
                }
                val focus = r.d_2()
                node.U0(interactionSource, focus)
                node.v = focus
              } else {
                val previousFocus = node.v
                if (previousFocus != null) {
                  node.U0(interactionSource, r.e_2(previousFocus))
                  node.v = null
                }
              }
            }
          }
        }
      }
    }
  }
}
