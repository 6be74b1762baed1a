/*
 * Three kinds of stored call, chosen by d. Kind 0 repeats c3_2.g, kind 1 repeats H1_2.b, and kind
 * 2 comes from the first constructor and draws a GroupModeCard. Fields are reused with different
 * types per kind: k is the C_2 colours in kind 0, the leading slot in kind 1 and the
 * PagesViewModel in kind 2. For that reason each branch casts the fields according to the
 * constructor that set d.
 */
package R;

import app.quabedex.models.GroupMode;

public final class I_2 implements l4.e_2 {
    /**
     * Branch selector: 0, 1 or 2, each set only by its own constructor.
     */
    public final int d;
    /**
     * The changed flags in kinds 0 and 1, but the card index in kind 2.
     */
    public final int i;
    public final Object f;
    public final Object j;
    public final Object k;
    public final boolean g;
    public final Object l;
    public final l4.a_2 e;
    public final Object h;
    public final Object m;

    /**
     * Sets kind 2 and stores the index in i; the changed argument is not stored, so the card
     * branch passes V.r_2.I(1).
     */
    public I_2(int index, String title, GroupMode mode, app.quabedex.contacts.PagesViewModel viewModel, boolean enabled,
            app.quabedex.ui.DeliveryModeState deliveryState, l4.a_2 onSelect, l4.a_2 onEdit, l4.a_2 onRemove, int changed) {
        d = 2;
        this.i = index;
        this.f = title;
        this.j = mode;
        this.k = viewModel;
        this.g = enabled;
        this.l = deliveryState;
        this.e = onSelect;
        this.h = onEdit;
        this.m = onRemove;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (d) {
            case 0:
                {
                    V.l_2 composer = (V.l_2) composerArg;
                    // Kinds 0 and 1 store changed in i, so i | 1 adds the low bit to the caller's
                    // flags before V.r_2.I.
                    int flags = V.r_2.I(this.i | 1);
                    t.c0_2 contentPadding = (t.c0_2) this.h;
                    l4.f_2 content = (l4.f_2) this.m;
                    c3_2.g(e, (l0.q_2) f, g, (s0.N) j, (C_2) this.k, (o.G_2) l, contentPadding, content, composer,
                            flags);
                    return X3.p_2.a;
                }
            case 1:
                {
                    V.l_2 composer = (V.l_2) composerArg;
                    int flags = V.r_2.I(this.i | 1);
                    C1_2 colors = (C1_2) this.m;
                    t.c0_2 contentPadding = (t.c0_2) this.h;
                    // The arguments do not follow the field order: headline j comes before onClick
                    // e, and modifier f comes before leading k.
                    H1_2.b((l4.e_2) j, e, (l0.q_2) f, (l4.e_2) this.k, (l4.e_2) l, g, colors, contentPadding,
                            composer, flags);
                    return X3.p_2.a;
                }
            default:
                {
                    V.l_2 composer = (V.l_2) composerArg;
                    int flags = V.r_2.I(1);
                    app.quabedex.contacts.PagesViewModel viewModel = (app.quabedex.contacts.PagesViewModel) this.k;
                    l4.a_2 onEdit = (l4.a_2) this.h;
                    l4.a_2 onRemove = (l4.a_2) this.m;
                    app.quabedex.ui.GroupModeCard.GroupModeCard(this.i, (String) f, (GroupMode) j, viewModel, g,
                            (app.quabedex.ui.DeliveryModeState) l, e, onEdit, onRemove, composer, flags);
                    return X3.p_2.a;
                }
        }
    }

    /**
     * Kind 0: padding goes into h and the content lambda into m, matching branch 0's casts.
     */
    public I_2(l4.a_2 onClick, l0.q_2 modifier, boolean enabled, s0.N shape, C_2 colors, o.G_2 border,
            t.c0_2 contentPadding, l4.f_2 content, int changed) {
        d = 0;
        this.e = onClick;
        this.f = modifier;
        this.g = enabled;
        this.j = shape;
        this.k = colors;
        this.l = border;
        this.h = contentPadding;
        this.m = content;
        this.i = changed;
    }

    /**
     * Kind 1: headline in j, leading in k, trailing in l and colours in m, matching branch 1's
     * casts.
     */
    public I_2(l4.e_2 headline, l4.a_2 onClick, l0.q_2 modifier, l4.e_2 leading, l4.e_2 trailing, boolean selected,
            C1_2 colors, t.c0_2 contentPadding, int changed) {
        d = 1;
        this.j = headline;
        this.e = onClick;
        this.f = modifier;
        this.k = leading;
        this.l = trailing;
        this.g = selected;
        this.m = colors;
        this.h = contentPadding;
        this.i = changed;
    }
}
