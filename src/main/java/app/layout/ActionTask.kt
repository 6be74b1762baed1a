/*
 * Bundles many small UI callbacks into one function object. The constructor stores three untyped
 * slots and a kind number, and invoke dispatches on kind, casting target, subject and extra to the
 * types that branch expects. Each kind must be given slot values of matching types, because a
 * mismatch only fails with ClassCastException when invoked. Several branches start a task through
 * v4.A_2.w with the target as scope, and others write V.d0_2 holders or call view models. Most
 * branches return Unit, kinds 1 and 21 return a Boolean, and the rest return their call's result.
 */
package app.layout

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.quabedex.models.Contact
import app.quabedex.models.Page
import app.quabedex.models.PageDelivery
import app.quabedex.models.PendingContact
import app.quabedex.ptt.PttActiveSession
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.services.AuthSession
import app.quabedex.services.GroupPageActions
import app.quabedex.services.Logger
import app.quabedex.services.LoginTicket
import app.quabedex.services.PageReadFailure
import app.quabedex.services.UpdateInfo
import app.quabedex.board.BoardActiveSession
import screens.BoardContactTask
import screens.ContactKeyScreen
import screens.DialogStateTask
import screens.PageComposerState
import screens.PendingContactsScreen
import screens.PttContactTask
import screens.UpdateTask
import R.M3_2
import R.N3_2
import R.h5
import R.j2_2
import viewmodels.CategoryFilterViewModel
import viewmodels.ContactRequestsViewModel
import viewmodels.PromptState
import q.S1_2
import java.util.NoSuchElementException
import java.util.concurrent.atomic.AtomicInteger

/**
 * The kind value selects the branch of invoke and decides how each of the three slots is cast.
 */
class ActionTask(
    val target: Any?,
    val subject: Any?,
    val extra: Any?,
    val kind: Int,
) : () -> Any? {

    /**
     * Fixes kind to 3, the branch that swaps composer fields.
     */
    constructor(target: V.J_2, subject: Z.a_2, extra: Y.g_2, state: V.X_2) : this(target, subject, extra, 3)

    /**
     * Fixes kind to 8; the arguments come in the order target, extra, subject, unlike the primary
     * constructor.
     */
    constructor(target: V.d0_2, extra: M0.Y_2, subject: () -> Any?) : this(target, subject, extra, 8)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val uriHandler = extra as M0.Y_2
            val link = (subject as W0.e_2).a as W0.n_2
            // For m_2 links, a set listener takes the click; otherwise the URL is opened through
            // uriHandler. For l_2 links, only a set listener is notified.
            if (link is W0.m_2) {
                val listener = link.c
                if (listener != null) {
                    listener.a(link)
                } else {
                    try {
                        uriHandler.a(link.a)
                    } catch (e: IllegalArgumentException) {
                        // the link cannot be opened; ignored
                    }
                }
            } else if (link is W0.l_2) {
                link.c?.a(link)
            }
            Unit
        }
        1 -> {
            // j2_2 is launched only when the d.d predicate accepts Expanded, but the branch
            // returns true either way.
            if ((target as M3_2).d.d.invoke(N3_2.Expanded) as Boolean) {
                v4.A_2.w(subject as v4.y_2, null, null, j2_2(extra as M3_2, null), 3)
            }
            true
        }
        2 -> {
            val controller = target as h5
            // When controller.b() is false, nothing launches and the flag keeps its value.
            if (controller.b()) {
                v4.A_2.w(subject as v4.y_2, null, null, S.z_2(controller, null), 3)
                (extra as V.d0_2).setValue(false)
            }
            Unit
        }
        3 -> {
            // Swaps the composer state, runs a body that is always null, then restores the state.
            val key = subject as Z.a_2; val scope = extra as Y.g_2; val self = target as V.J_2
            // Each finally block restores its saved fields in reverse order of the swaps, so
            // holder.b, G, o, v and e get their earlier values back while the exception leaves
            // invoke.
            val holder = self.M
            val tmp = holder.b
            try {
                holder.b = key
                val g = self.G; val o = self.o; val v = self.v
                self.o = null; self.v = null
                try {
                    self.G = scope
                    val saved = holder.e
                    try {
                        holder.e = false
                        throw NullPointerException()
                    } finally {
                        holder.e = saved
                    }
                } finally {
                    self.G = g; self.o = o; self.v = v
                }
            } finally {
                holder.b = tmp
            }
        }
        4 -> {
            // Returns whatever V3.o_2 returns for the target's g, the two-argument function and
            // extra.
            V3.o_2((target as V3.n_2).g, subject as (Any?, Any?) -> Any?, extra)
        }
        5 -> {
            val self = subject as Y.k_2
            val anchor = target as Y.b_2?
            if (anchor != null) self.a(self.c(anchor) - self.t)
            val spaces = H2.f_2.f(self, null, self.t, null)
            val last = Y3.m_2.l0(spaces) as k0.b_2?
            val k: Int? = last?.c
            val em = extra as Z.K_2
            var onLine: List<*> = em.e(k)
            // When the last span has a c value and entries exist for it, the first entry is
            // rebuilt with its a and b plus k, then joined with Y3.m_2.a0 of that list.
            if (k != null && onLine.isNotEmpty()) {
                val f = Y3.m_2.d0(onLine) as k0.b_2
                val l = Y3.m_2.a0(onLine)
                onLine = Y3.m_2.p0(a.a_2.A(k0.b_2(f.a, f.b, k)), l)
            }
            // The spans and the line entries are concatenated in that order and paired with
            // em.k().
            k0.a_2(Y3.m_2.p0(spaces, onLine), em.k())
        }
        6 -> {
            val failure = subject as PageReadFailure
            val pageId = failure.pageId
            val code = failure.code
            (target as GroupPageActions).retry(pageId, code, extra as () -> Unit)
            Unit
        }
        7 -> {
            val r = subject as Page
            val id = r.id
            (target as (Any?) -> Any?).invoke(id)
            (extra as (Any?) -> Any?).invoke(r.id)
            Unit
        }
        8 -> {
            val uriHandler = extra as M0.Y_2
            val pageUrl = subject as () -> Any?
            (target as V.d0_2).setValue(false)
            // The dialog flag is cleared before the page opens, so it closes even when opening
            // fails. A failure is logged with its class name only.
            runCatching { uriHandler.a(pageUrl.invoke() as String) }
                .exceptionOrNull()
                ?.let { Logger.error("Account deletion page open failed: " + it.javaClass.simpleName, "AccountDeletion") }
            Unit
        }
        9 -> {
            val attempt = subject as V.c0_2
            // The attempt count rises on every call, whether or not the check below passes.
            ContactKeyScreen.setAttempt(attempt, (attempt as V.j0_2).g() + 1)
            val contact = target as Contact
            // The flag is set only when requireCommunication returns true and is never cleared
            // here.
            if (ContactKeyTrustStore.requireCommunication(contact.safeId, contact.displayName)) {
                ContactKeyScreen.setFlag(extra as V.d0_2, true)
            }
            Unit
        }
        10 -> {
            val session = subject as PttActiveSession; val contact = extra as Contact
            v4.A_2.w(target as v4.y_2, null, null, PttContactTask(session, contact, null), 3)
            Unit
        }
        11 -> {
            val session = subject as BoardActiveSession; val contact = extra as Contact
            v4.A_2.w(target as v4.y_2, null, null, BoardContactTask(session, contact, null), 3)
            Unit
        }
        12 -> {
            // The dialog update runs only while the target flag is true.
            if ((target as V.d0_2).getValue() as Boolean) {
                PendingContactsScreen.updateDialogState(subject as V.d0_2, extra as V.d0_2, null)
            }
            Unit
        }
        13 -> {
            val c = subject as PendingContact
            (target as ContactRequestsViewModel).resolvePending(c.safeId)
            (extra as V.d0_2).setValue(null)
            Unit
        }
        14 -> {
            // The reset runs only while the target flag is false: text becomes empty, delivery
            // becomes CALL and the extra flag is cleared.
            if (!((target as V.d0_2).getValue() as Boolean)) {
                val form = subject as PageComposerState
                form.text.setValue("")
                form.delivery.setValue(PageDelivery.CALL)
                (extra as V.d0_2).setValue(false)
            }
            Unit
        }
        15 -> {
            // With an invalid form, neither holder changes.
            if ((target as PageComposerState).isValid()) {
                (subject as V.d0_2).setValue(false)
                (extra as V.c0_2).setValue(1)
            }
            Unit
        }
        16 -> {
            val state = subject as V.d0_2; val openDialog = extra as V.d0_2
            v4.A_2.w(target as v4.y_2, null, null, DialogStateTask(state, openDialog, null), 3)
            Unit
        }
        17 -> {
            // When no clipboard service is returned, nothing is copied, yet the extra flag still
            // becomes true.
            val clipboard = (target as Context).getSystemService(ClipboardManager::class.java)
            clipboard?.setPrimaryClip(ClipData.newPlainText("Waypoint", subject as String?))
            (extra as V.d0_2).setValue(true)
            Unit
        }
        18 -> {
            val context = subject as Context
            val info = extra as UpdateInfo
            v4.A_2.w(target as v4.y_2, null, null, UpdateTask(context, info, null), 3)
            Unit
        }
        19 -> {
            // The chosen category comes from the d field of the X3.m_2 item.
            val category = (subject as X3.m_2).d as String
            (target as CategoryFilterViewModel).selectedCategory.h(null, category)
            (extra as V.d0_2).setValue(false)
            Unit
        }
        20 -> {
            PttSessionMgr.createSession(target as AuthSession, subject as LoginTicket, extra as () -> Any?)
        }
        21 -> {
            // The result is true only when the prompt is active and p is null or has d unset. For
            // example, active with p.d true gives false, and inactive always gives false. It goes
            // into the BooleanRef and is also returned.
            var result = false
            if ((target as PromptState).active) {
                val p = subject as F0.j_2?
                if (p == null || !p.d) result = true
            }
            (extra as kotlin.jvm.internal.Ref.BooleanRef).element = result
            result
        }
        22 -> {
            (target as f0.b_2).a()
            val counter: AtomicInteger = (subject as A3.x_2).f as f0.a_2
            val marker = (extra as kotlin.jvm.internal.Ref.IntRef).element
            var tmp: Int
            // Decrements the counter when bits 27..30 match the marker.
            do {
                tmp = counter.get()
            } while (!counter.compareAndSet(tmp, if ((tmp ushr 27 and 0xf) == marker) tmp - 1 else tmp))
            Unit
        }
        23 -> {
            val node = target as q.j_2
            val queue = node.v
            // Requests are taken from the end of the queue. Each one whose value is null or passes
            // T0 has its continuation resumed with Unit, and the first non-null one that fails T0
            // stops the loop.
            while (true) {
                val vector = queue.a
                val size = vector.f
                if (size == 0) break
                if (size == 0) throw NoSuchElementException("MutableVector is empty.")
                val request = (vector.d[size - 1] as q.g_2).a.invoke() as r0.f_2?
                if (request != null && !q.j_2.T0(node, request, 0L, 0L, 3)) break
                val g = queue.a
                (g.l(g.f - 1) as q.g_2).b.resumeWith(Result.success(Unit))
            }
            // While w is set, it is cleared once u yields a value that passes T0.
            if (node.w) {
                val pred = node.u.invoke() as r0.f_2?
                if (pred != null && q.j_2.T0(node, pred, 0L, 0L, 3)) node.w = false
            }
            (subject as S1_2).e = q.j_2.R0(node, extra as q.d_2, 0L)
            Unit
        }
        24 -> {
            // The snapshot, the state's range and extra are handed to v.i_2 with C0.a_2 of the
            // range and snapshot.
            val snapshot = (target as V.z_2).getValue() as v.g_2
            val state = subject as v.u_2
            val range = (state.e.e as w.z_2).getValue() as q4.f_2
            v.i_2(state, snapshot, extra as v.d_2, C0.a_2(range, snapshot))
        }
        else -> {
            // Every kind outside 0 to 24 falls through to this branch.
            val source = extra as F0.e_2
            val layout = subject as L0.k0_2
            val owner = target as x.i_2
            val rect = x.i_2.R0(owner, layout, source)
            // When R0 finds no rectangle, the branch returns null without touching the parent.
            if (rect != null) {
                val parent = owner.r
                // s.b_2.c is called with the placement message when the parent's x equals q.k_2.a.
                if (i1.l_2.a(parent.x, q.k_2.a)) s.b_2.c("Expected BringIntoViewRequester to not be used before parents are placed.")
                // flips the sign of both packed coordinates
                rect.j(parent.V0(rect, parent.S0(), 0L) xor (Long.MIN_VALUE or 0x80000000L))
            } else {
                null
            }
        }
    }
}
