/*
 * Implements a zero-argument function whose behaviour is picked by the integer kind. Each branch
 * casts the single captured target to the type that kind expects and then returns it, forwards to
 * one of its methods, clears a field, sends a RemoteAction's PendingIntent, or dismisses an
 * incoming session by page type. A target of the wrong type is not caught at construction; it
 * fails with ClassCastException on invoke. Results vary by kind: a value, Unit, or true for kinds
 * 10, 11 and 15.
 */
package app.quabedex.callbacks

import R.C3_2
import R.Q1_2
import R.b4_2
import android.app.ActivityOptions
import android.app.PendingIntent
import android.app.RemoteAction
import android.os.Build
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import app.quabedex.YinoApplication
import app.quabedex.board.BoardSessionMgr
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.findme.LocationOneShot
import app.quabedex.models.Contact
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.security.CommunicationVerification
import app.quabedex.services.GroupRosterLogin
import kotlin.jvm.internal.Ref
import model.ContactsRepository
import ui.PageType

/**
 * No-argument function shared by several lambdas that act on the
 * captured [target]. The action is chosen by [kind].
 */
class DeferredActionFunction(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : () -> Any? {

    /**
     * The host argument is not stored. Only target is kept, and kind 15 later casts it back to
     * R.L0_2, invokes it and returns true.
     */
    constructor(target: R.L0_2, host: M0.R0_2) : this(15, target)

    /**
     * Kinds 0 through 28 have their own branches. Any other value, including a negative one, falls
     * into the final branch, which requires a g1.b_2 target.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> target as W0.g_2
        1 -> (target as A.x0_2).d()
        2 -> A.g1_2(target as q.C0_2, 0f)
        3 -> i1.j_2((target as i1.k_2).c())
        4 -> (target as H.f_2).x0()
        5 -> {
            (target as D.g_2).close()
            Unit
        }
        6 -> {
            val actionIntent = (target as RemoteAction).actionIntent
            // On API 34 and above, the intent is sent with a Bundle built from
            // ActivityOptions.makeBasic(), and a CanceledException is logged and swallowed. Below
            // 34, send() has no catch, so a cancelled intent throws to the caller.
            if (Build.VERSION.SDK_INT >= 34) {
                try {
                    actionIntent.send(F.s_2.d(ActivityOptions.makeBasic()).toBundle())
                } catch (e: PendingIntent.CanceledException) {
                    Log.e("TextClassification", "error sending pendingIntent: $actionIntent error: $e")
                }
            } else {
                actionIntent.send()
            }
            Unit
        }
        7 -> {
            val node = target as G.l_2
            if (node.q_3) G.i_2.b(node) else D.c_2.b
        }
        8 -> ((target as J.s_2).e as View).context.getSystemService("input_method") as InputMethodManager
        9 -> BaseInputConnection((target as J.A_2).a, false)
        10 -> {
            // Kinds 10 and 11 run the same steps on different node types. They null one field
            // first, then call o, n and m on L0.l_2 in that order, and report true.
            val node = target as K.q_2
            node.G = null
            L0.l_2.o(node)
            L0.l_2.n(node)
            L0.l_2.m(node)
            true
        }
        11 -> {
            val node = target as K.u_2
            node.C = null
            L0.l_2.o(node)
            L0.l_2.n(node)
            L0.l_2.m(node)
            true
        }
        12 -> {
            val owner = target as O1.e_2
            owner.g().a(O1.b_2(owner, 0))
            Unit
        }
        13 -> {
            L0.l_2.m(target as Q.a_2)
            Unit
        }
        14 -> {
            (target as (Boolean) -> Any?).invoke(false)
            Unit
        }
        15 -> {
            (target as R.L0_2).invoke()
            true
        }
        16 -> {
            (target as Q1_2).g.invoke()
            Unit
        }
        17 -> i1.f_2(a.a_2.u(S.w0_2.d, S.w0_2.e, (target as S.v0_2).invoke()))
        18 -> (target as C3_2).c
        19 -> {
            val slider = target as b4_2
            // The state value must be a Boolean or the cast throws. The optional callback e runs
            // only while it is false, and a null e makes this a no-op.
            if (!(slider.q_3.value as Boolean)) {
                slider.e?.invoke()
            }
            Unit
        }
        // Any value of at least 1f maps to 1f and everything below maps to 0.3f; for example,
        // 0.99f yields 0.3f.
        20 -> if ((target as S.T_2).invoke() >= 1f) 1f else 0.3f
        21 -> {
            (target as Window).setDimAmount(0f)
            Unit
        }
        22 -> {
            (target as Ref.BooleanRef).element = true
            Unit
        }
        23 -> {
            val contact = target as Contact
            FindMeSessionMgr.ping(contact.safeId, contact.nickname)
            Unit
        }
        24 -> {
            val repository = target as ContactsRepository
            // The repository is loaded before it is synced, both called directly within this
            // invoke.
            repository.loadContacts()
            repository.syncContacts()
            Unit
        }
        25 -> {
            // The target may be null. Null, and any page type not listed here, reach the empty
            // branch and nothing is dismissed.
            when (target as PageType?) {
                PageType.VERIFICATION -> CommunicationVerification.cancel()
                PageType.PTT_UNVERIFIED -> PttSessionMgr.dismissUnverifiedPrompt()
                PageType.PTT -> PttSessionMgr.dismissIncoming()
                PageType.BOARD -> BoardSessionMgr.dismissIncoming()
                PageType.FIND_ME -> FindMeSessionMgr.dismissIncoming()
                else -> {}
            }
            Unit
        }
        // A null roster and a current() of false both give false.
        26 -> (target as GroupRosterLogin?)?.current() == true
        27 -> androidx.lifecycle.P.h(target as androidx.lifecycle.a0_2)
        28 -> LocationOneShot.canAccessNow(target as YinoApplication)
        else -> {
            // The result is null when the packed value equals the marker below or when r0.e_2.c
            // reports true for it. Otherwise it is whatever holder.a.b returns for that packed
            // value.
            val holder = target as g1.b_2
            // 9205357640488583168L marks an unspecified value
            if ((holder.c.value as r0.e_2).a_3 != 9205357640488583168L) {
                val sizeState = holder.c
                if (!r0.e_2.c((sizeState.value as r0.e_2).a_3)) {
                    val packed = (sizeState.value as r0.e_2).a_3
                    holder.a.b(packed)
                } else null
            } else null
        }
    }
}
