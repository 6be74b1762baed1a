/*
 * Runs a zero-argument callback chosen by kind. Each case casts the captured target to the one
 * type it expects, so a mismatched target throws ClassCastException. Some cases return a value
 * built from the target, such as an input connection, a float or a system service. Others run a
 * side effect on it, like sending a PendingIntent, dismissing an incoming session or clearing a
 * node field, and then return Unit or TRUE. The secondary constructor always selects case 15.
 */
package app.main

import R.L3_2
import R.O1_2
import R.l4_2

import android.app.ActivityOptions
import android.app.PendingIntent
import android.app.RemoteAction
import android.os.Build
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager

import app.quabedex.board.BoardSessionMgr
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.models.Contact
import app.quabedex.models.Page
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.services.ContactVerificationRoute
import app.quabedex.services.GroupRosterLogin

import app.quabedex.pages2.IncomingSessionKind

import java.util.UUID

/**
 * Zero-argument callbacks selected by [kind].
 *
 * [kind] picks the switch case in [invoke].
 * [target] is the per-case captured reference.
 */
class DeferredAction(@JvmField val kind: Int, @JvmField val target: Any?) :
    Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // Returns the target itself once the cast succeeds.
                target as W0.g_2
            }
            1 -> {
                (target as StateReader).read()
            }
            2 -> {
                ScrollPosition((target as q.G0_2), 0.0f)
            }
            3 -> {
                val path = (target as i1.k_2).c()
                i1.j_2(path)
            }
            4 -> {
                (target as H.f_2).w0()
            }
            5 -> {
                (target as D.g_2).close()
                Unit
            }
            6 -> {
                val intent = (target as RemoteAction).getActionIntent()
                // On API 34 and above, the intent is sent with a Bundle built from
                // ActivityOptions.makeBasic() through F.s_2.d, and a
                // PendingIntent.CanceledException is logged instead of thrown. On older versions,
                // send() is called without options and that exception reaches the caller.
                if (Build.VERSION.SDK_INT >= 34) {
                    try {
                        intent.send(F.s_2.d(ActivityOptions.makeBasic()).toBundle())
                    } catch (e: PendingIntent.CanceledException) {
                        Log.e("TextClassification", "error sending pendingIntent: $intent error: $e")
                    }
                } else {
                    intent.send()
                }
                Unit
            }
            7 -> {
                val okHttpConnection: l0.p_2 = (target as G.l_2)
                if (okHttpConnection.q_3) G.i_2.b(okHttpConnection) else D.c_2.b
            }
            8 -> {
                (((target as J.s_2).e as View).context.getSystemService("input_method") as InputMethodManager)
            }
            9 -> {
                // Passing false makes BaseInputConnection a connection that is not a full editor.
                BaseInputConnection((target as J.A_2).a, false)
            }
            10 -> {
                // Cases 10 and 11 differ only in the node type and in the field nulled first (G
                // here, C there). After that, both make the same three L0.l_2 calls in the order
                // o, n, m and return TRUE.
                val delegatableNode = (target as K.q_2)
                delegatableNode.G = null
                L0.l_2.o(delegatableNode)
                L0.l_2.n(delegatableNode)
                L0.l_2.m(delegatableNode)
                java.lang.Boolean.TRUE
            }
            11 -> {
                val delegatableNode = (target as K.u_2)
                delegatableNode.C = null
                L0.l_2.o(delegatableNode)
                L0.l_2.n(delegatableNode)
                L0.l_2.m(delegatableNode)
                java.lang.Boolean.TRUE
            }
            12 -> {
                val host = target as O1.e_2
                host.g().a(O1.b_2(host, 0))
                Unit
            }
            13 -> {
                L0.l_2.m((target as Q.a_2))
                Unit
            }
            14 -> {
                (target as (Boolean) -> Unit).invoke(false)
                Unit
            }
            15 -> {
                (target as R.L0_2).invoke()
                java.lang.Boolean.TRUE
            }
            16 -> {
                (target as O1_2).g.invoke()
                Unit
            }
            17 -> {
                val it = (target as S.w0_2)
                val filledEnd = I2.f_2.z(S.x0_2.d, S.x0_2.e, it.invoke())
                i1.f_2(filledEnd)
            }
            18 -> {
                (target as L3_2).c
            }
            19 -> {
                val ptt = target as l4_2
                // The handler e runs only when the value of q_3 is false and e is non-null;
                // otherwise nothing happens.
                if (!(ptt.q_3.value as Boolean)) {
                    val h = ptt.e
                    if (h != null) {
                        h.invoke()
                    }
                }
                Unit
            }
            20 -> {
                // Returns 0.3f for any value below 1.0f, including NaN, and 1.0f at or above it.
                // For example, 0.99f gives 0.3f.
                if (!((target as S.T_2).invoke() >= 1.0f)) 0.3f else 1.0f
            }
            21 -> {
                (target as Window).setDimAmount(0.0f)
                Unit
            }
            22 -> {
                ContactVerificationRoute.open((target as Page).fromId)
                Unit
            }
            23 -> {
                androidx.lifecycle.P.h((target as androidx.lifecycle.a0_2))
            }
            24 -> {
                (target as kotlin.jvm.internal.r_2).d = true
                Unit
            }
            25 -> {
                val contact = target as Contact
                FindMeSessionMgr.ping(contact.safeId, contact.nickname)
                Unit
            }
            26 -> {
                val controller = target as app.feedback.J0_2
                // Calls k and then l on the same controller, in that order.
                controller.k()
                controller.l()
                Unit
            }
            27 -> {
                val uuid = (target as UUID?)
                // A null UUID produces V.j0_2(0), and any non-null one produces V.j0_2(1).
                V.j0_2(if (uuid == null) 0 else 1)
            }
            28 -> {
                val findmesession = target as IncomingSessionKind?
                when (findmesession) {
                    IncomingSessionKind.PTT -> PttSessionMgr.dismissIncoming()
                    IncomingSessionKind.BOARD -> BoardSessionMgr.dismissIncoming()
                    IncomingSessionKind.FIND_ME -> FindMeSessionMgr.dismissIncoming()
                    else -> {
                    }
                }
                Unit
            }
            else -> {
                // Every kind not matched above ends here, including negative ones. A null login
                // yields false.
                val login = target as GroupRosterLogin?
                login?.current() ?: false
            }
        }
    }

    /**
     * Fixes kind to 15 and keeps action as the target.
     */
    constructor(action: R.L0_2?, developerOption: M0.R0_2?) : this(15, action)
}
