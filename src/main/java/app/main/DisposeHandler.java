/*
 * Undoes one listener or observer registration when disposed, choosing by kind how owner and
 * listener are cast and which removal call runs. The pair is fixed at construction, so each
 * instance removes exactly one registration, and a pair that does not match kind fails with a
 * ClassCastException only at dispose time. Kinds 2 to 4 detach through the owner's g() and kinds 5
 * and 6 through androidx.lifecycle.x_2.f. Kind 11 is reference counted, so only the last disposal
 * detaches anything.
 */
package app.main;

import android.view.View;

public final class DisposeHandler implements V.B_2 {
    public final int kind;
    public final Object owner;
    public final Object listener;

    public DisposeHandler(Object owner, Object listener, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void dispose() {
        Object listener = this.listener;
        Object owner = this.owner;
        switch (kind) {
            case 0: {
                V.d0_2 state = (V.d0_2) owner;
                r.o_2 value = (r.o_2) state.getValue();
                // With a value present, a release built from it is sent to the listener source if
                // there is one, and the state is cleared even when the source is null; with no
                // value nothing happens.
                if (value != null) {
                    r.n_2 release = new r.n_2(value);
                    r.m_2 source = (r.m_2) listener;
                    if (source != null) {
                        source.c(release);
                    }
                    state.setValue(null);
                }
                return;
            }
            case 1: {
                ((ListenerRegistry) owner).listeners.remove((m4.c_2) listener);
                return;
            }
            case 2: {
                androidx.lifecycle.v_2 v = (androidx.lifecycle.v_2) owner;
                v.g().f((I1.e_2) listener);
                return;
            }
            case 3: {
                androidx.lifecycle.v_2 v = (androidx.lifecycle.v_2) owner;
                // Cases 3 and 4 run the same removal and differ only in the selector that reached
                // them.
                v.g().f((b2.h_2) listener);
                return;
            }
            case 4: {
                androidx.lifecycle.v_2 v = (androidx.lifecycle.v_2) owner;
                v.g().f((b2.h_2) listener);
                return;
            }
            case 5: {
                b2.i_2 observer = (b2.i_2) listener;
                androidx.lifecycle.x_2 x = (androidx.lifecycle.x_2) owner;
                // The observer is removed from the owner by x_2.f, the same call case 6 uses with
                // a different listener type.
                x.f(observer);
                return;
            }
            case 6: {
                androidx.lifecycle.x_2 x = (androidx.lifecycle.x_2) owner;
                x.f((androidx.lifecycle.t_2) listener);
                return;
            }
            case 7: {
                ((m.H_2) owner).a.k((m.E_2) listener);
                return;
            }
            case 8: {
                ((m.m0_2) owner).j.remove((m.m0_2) listener);
                return;
            }
            case 9: {
                m.m0_2 registry = (m.m0_2) owner;
                m.e0_2 value = (m.e0_2) ((m.f0_2) listener).b.getValue();
                // Removes the entry held by the listener's current value from i; a null value
                // leaves i untouched.
                if (value != null) {
                    m.i0_2 entry = value.d;
                    registry.i.remove(entry);
                }
                return;
            }
            case 10: {
                ((m.m0_2) owner).i.remove((m.i0_2) listener);
                return;
            }
            case 11: {
                t.R0_2 insets = (t.R0_2) owner;
                // the last user detaches the view listeners
                if (--insets.u == 0) {
                    int viewTag = y1.o_2.a;
                    View view = (View) listener;
                    // Both helper calls get null for this view before the insets' attach-state
                    // listener v is removed; with u at 2 the first dispose brings it to 1 and
                    // detaches nothing, and the second reaches 0 and detaches.
                    y1.j_2.b(view, null);
                    y1.o_2.b(view, null);
                    view.removeOnAttachStateChangeListener(insets.v);
                }
                return;
            }
            default: {
                ((w.O) owner).f.k(listener);
                return;
            }
        }
    }
}
