/*
 * Tears down one of many kinds of registration when a disposable effect ends. The constructor
 * stores an integer selector and a target, and dispose() casts the target to the type that
 * selector expects and runs that kind's cleanup. Each selector therefore fixes the target's type,
 * so a mismatched pair fails with a ClassCastException only when dispose() runs, not at
 * construction. Most branches cancel pending work, detach listeners or clear fields on the target.
 * Any selector outside 0 to 21 falls into the default branch.
 */
package app.main;

import R.O1_2;
import R.R0_2;
import R.g5;

import android.view.ActionMode;
import android.view.View;

import app.quabedex.models.Page;
import app.quabedex.services.BlockedIncomingPage;
import app.quabedex.services.PageAlertMgr;

import app.feedback.M1_2;
import app.feedback.P1_2;
import app.feedback.T2_2;

import java.util.concurrent.CopyOnWriteArrayList;

public final class DisposeAction implements V.B_2 {
    /**
     * Picks the cleanup branch in dispose(); it is final, so one instance always runs the same
     * branch.
     */
    public final int kind;
    public final Object target;

    public DisposeAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void dispose() {
        switch (kind) {
            case 0: {
                ((L.N0) target).o();
                return;
            }
            case 1: {
                F.h_2 holder = (F.h_2) target;
                j0.r_2 callback = holder.e;
                // The pending object on the callback gets f() first, then callback.a() runs, then
                // the action mode is finished; clearing h afterwards means a repeated dispose
                // skips finish().
                B3.a_2 pending = callback.h;
                if (pending != null) {
                    pending.f();
                }
                callback.a();
                ActionMode actionMode = holder.h;
                if (actionMode != null) {
                    actionMode.finish();
                }
                holder.h = null;
                return;
            }
            case 2: {
                // Only the current value held in c is closed; a null value means there is nothing
                // to close.
                H.b_2 value = (H.b_2) ((H.d_2) target).c.getValue();
                if (value != null) {
                    value.close();
                }
                return;
            }
            case 3: {
                L.s0_2 state = (L.s0_2) target;
                // i() runs on the state before its i state is set to false, so that call still
                // sees the previous flag value.
                state.i();
                Boolean off = Boolean.FALSE;
                state.i.setValue(off);
                return;
            }
            case 4: {
                ((M0.u0_2) target).e.invoke();
                return;
            }
            case 5: {
                R0_2 listener = (R0_2) target;
                boolean attached = listener.d;
                View view = listener.e;
                // The global-layout listener is removed only while d says it is attached, and d is
                // reset so a second dispose does not remove it again; the attach-state listener is
                // removed in every case.
                if (attached) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                    listener.d = false;
                }
                view.removeOnAttachStateChangeListener(listener);
                return;
            }
            case 6: {
                O1_2 helper = (O1_2) target;
                // dismiss() runs before k.g(), so the helper is dismissed first.
                helper.dismiss();
                helper.k.g();
                return;
            }
            case 7: {
                w4.l_2 continuation = ((g5) target).c;
                // k(null) is called only when g5 holds a continuation; a null c makes this a
                // no-op.
                if (continuation != null) {
                    continuation.k(null);
                }
                return;
            }
            case 8: {
                // Stops the alert only if it matches this page's id; case 9 does the same with the
                // id of a blocked incoming page.
                PageAlertMgr.INSTANCE.stopAlertIfMatch(((Page) target).getId());
                return;
            }
            case 9: {
                PageAlertMgr.INSTANCE.stopAlertIfMatch(((BlockedIncomingPage) target).getPageId());
                return;
            }
            case 10: {
                ((d2.d_2) target).b(null, false, null);
                return;
            }
            case 11: {
                ((d2.u1) target).c();
                return;
            }
            case 12: {
                M1_2 holder = (M1_2) target;
                w4.m0_2 job = holder.i;
                // The job gets b(null) only if present, and the field is cleared so a repeat
                // dispose finds nothing to act on.
                if (job != null) {
                    job.b(null);
                }
                holder.i = null;
                return;
            }
            case 13: {
                ((P1_2) target).f.b();
                return;
            }
            case 14: {
                T2_2 vm = (T2_2) target;
                // Resets the view model in a fixed order: the P_2 job gets b(null) and is cleared,
                // Q is cleared, false is written into the C holder, o.j gets null and R is
                // cleared.
                w4.m0_2 job = vm.P_2;
                if (job != null) {
                    job.b(null);
                }
                vm.P_2 = null;
                vm.Q = null;
                Boolean off = Boolean.FALSE;
                z4.L_2 stateHolder = vm.C;
                // getClass() throws a NullPointerException here if C is null, before k is reached.
                stateHolder.getClass();
                stateHolder.k(null, off);
                vm.o.j(null);
                vm.R = null;
                return;
            }
            case 15: {
                f.h_2 launcher = ((d.a_2) target).a;
                Y3.p_2 result;
                // A present launcher runs b() and sets result to the unit value so the method
                // returns; a null launcher leaves result null and reaches the
                // IllegalStateException.
                if (launcher != null) {
                    launcher.b();
                    result = Y3.p_2.a;
                } else {
                    result = null;
                }
                if (result != null) {
                    return;
                }
                throw new IllegalStateException("Launcher has not been initialized");
            }
            case 16: {
                // Iterating a CopyOnWriteArrayList walks a snapshot, so tasks removed from b while
                // cancel() runs do not disturb the loop.
                for (c.c_2 task : (CopyOnWriteArrayList<c.c_2>) ((d.g_2) target).b) {
                    task.cancel();
                }
                return;
            }
            case 17: {
                ((f2.d_2) target).e = null;
                return;
            }
            case 18: {
                m1.x_2 holder = (m1.x_2) target;
                holder.dismiss();
                holder.j.g();
                return;
            }
            case 19: {
                m1.z_2 holder = (m1.z_2) target;
                // g() runs first, then the helper's association is set to null through
                // androidx.lifecycle.P.k, and only then is the view removed from the window
                // manager s at once.
                holder.g();
                androidx.lifecycle.P.k(holder, null);
                holder.s.removeViewImmediate(holder);
                return;
            }
            case 20: {
                ((w.t_2) target).d = null;
                return;
            }
            case 21: {
                w.E_2 holder = (w.E_2) target;
                V.S_2 current = holder.c;
                // The current holder entry has its a flag set to false before the reference is
                // dropped; with no current entry only the clear happens.
                if (current != null) {
                    current.a = false;
                }
                holder.c = null;
                return;
            }
            default: {
                ((w.A_2) target).f = true;
                return;
            }
        }
    }
}
