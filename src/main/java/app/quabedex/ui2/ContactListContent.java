/*
 * Captures the arguments of one of two composable calls so the call can be replayed later with a
 * composer. The constructor that runs fixes type: the PagesScreen constructor sets 0 and the other
 * sets 1. invoke casts the generic fields back to their concrete types and forwards them in their
 * original order, together with the adjusted $$changed and the unchanged $$default.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.PagesState;
import app.quabedex.contacts.PagesViewModel;

public final class ContactListContent implements l4.e_2 {

    /**
     * Set only by the constructors, never passed in. What each Object field holds depends on this
     * value.
     */
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final boolean enabled;
    public final Object seventh;
    public final X3.c_2 callback;
    public final int $$changed;
    public final int $$default;

    public ContactListContent(l0.q_2 first, v.u_2 second, t.u0_2 third, t.j_2 fourth, l0.g_2 fifth, q.m_2 sixth, boolean enabled, o.u_2 seventh, l4.c_2 callback, int changed, int defaults) {
        this.type = 1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.enabled = enabled;
        this.seventh = seventh;
        this.callback = callback;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {

        switch (this.type) {

            case 0:

                V.l_2 composer = (V.l_2) o1;

                // ORs 1 into the captured changed flags before passing them through V.r_2.I. The
                // other bits stay as captured.
                int i = V.r_2.I(this.$$changed | 1);

                l4.f_2 function3 = (l4.f_2) this.first;

                PagesState pagesState = (PagesState) this.third;

                PagesViewModel pagesViewModel = (PagesViewModel) this.fourth;

                l4.a_2 function0 = (l4.a_2) this.callback;

                // The field mapping differs from the other branch: fifth holds the
                // DeliveryMethodState, and sixth, seventh and callback are all passed as l4.a_2.
                PagesScreenKt.PagesScreen(function3, (String) this.second, pagesState, pagesViewModel, this.enabled, (DeliveryMethodState) this.fifth, (l4.a_2) this.sixth, (l4.a_2) this.seventh, function0, composer, i, this.$$default);

                return X3.p_2.a;
            default:

                V.l_2 composer1 = (V.l_2) o1;

                int i2 = V.r_2.I(this.$$changed | 1);

                l4.c_2 function1 = (l4.c_2) this.callback;

                r0.i_2.a((l0.q_2) this.first, (v.u_2) this.second, (t.u0_2) this.third, (t.j_2) this.fourth, (l0.g_2) this.fifth, (q.m_2) this.sixth, this.enabled, (o.u_2) this.seventh, function1, composer1, i2, this.$$default);

                return X3.p_2.a;
        }

    }

    /**
     * Puts the delivery-method state and three l4.a_2 values into the same fields that the type 1
     * constructor fills with unrelated types, so a field only has meaning together with type.
     */
    public ContactListContent(l4.f_2 first, String second, PagesState third, PagesViewModel fourth, boolean enabled, DeliveryMethodState fifth, l4.a_2 sixth, l4.a_2 seventh, l4.a_2 callback, int changed, int defaults) {
        this.type = 0;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.enabled = enabled;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.callback = callback;
        this.$$changed = changed;
        this.$$default = defaults;
    }
}
