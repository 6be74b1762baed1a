/*
 * A one-argument callback whose behaviour depends on its kind. Kind 0 passes a Context and an
 * index to an AlertService handler along with the RuntimeException it receives. Kind 1 inserts a
 * captured collection into the list it receives. Any other kind adds queued request entries for a
 * run of positions that starts at index.
 */
package app.quabedex.services;

import V.S_2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import m4.c_2;

import w.C_2;
import w.Q_2;

public final class MultiActionConsumer implements c_2 {
    public final int kind;
    public final Object target;
    public final int index;

    public MultiActionConsumer(int index, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    /**
     * Shortcut that fixes kind to 1, making the callback insert this collection into a list at the
     * given index.
     */
    public MultiActionConsumer(int index, Collection collection) {
        this(index, 1, collection);
    }

    @Override
    public final Object invoke(Object arg0) {
        switch (kind) {
            case 0:
                return AlertService.Companion.onStartDenied$lambda$3((Context) target, index, (RuntimeException) arg0);
            case 1:
                // Inserts the items at index and shifts later elements right, then returns the
                // boxed boolean from addAll. The index must be between 0 and the list's size, or
                // addAll throws.
                return ((List) arg0).addAll(index, (Collection) target);
            default: {
                C_2 request = (C_2) arg0;
                v.a_2 state = ((v.t_2) target).a;
                j0.f_2 snapshot = j0.p_2.e();
                c_2 observer = snapshot != null ? snapshot.e() : null;
                j0.p_2.k(snapshot, j0.p_2.h(snapshot), observer);
                // Queue entries from index onward; an unset count (-1) means two.
                int count = request.a;
                if (count == -1) {
                    count = 2;
                }
                // Entry and item are the same on every pass through the loop, so either all count
                // positions get a Q_2 or none do. For example, with index 3 and count -1 (which
                // becomes 2), positions 3 and 4 are added.
                for (int i = 0; i < count; i++) {
                    int position = index + i;
                    w.E_2 entry = request.c;
                    S_2 item = entry.c;
                    if (item != null) {
                        ArrayList requests = request.b;
                        boolean matches = (w.S_2) item.d instanceof w.b_2;
                        q3.j_2 context = entry.b;
                        requests.add(new Q_2(item, position, context, null));
                    }
                }
                return Y3.p_2.a;
            }
        }
    }
}
