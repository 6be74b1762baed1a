/*
 * Draws a drop-down arrow that is turned 180 degrees while expanded. The vector is built once and
 * cached in S.l_2.c. After drawing or skipping, the method stores in the scope a G0_2 that holds
 * its own arguments.
 */
package R;

import java.util.ArrayList;

public final class H0 {
    public static final H0 a = new H0();

    static {
        t.c_2.b(O0.a, 0);
    }

    public final void a(boolean expanded, l0.n_2 modifier, V.l_2 composer, int changed) {
        V.J_2 composerImpl = (V.J_2) composer;
        composerImpl.e0(-1732824199);
        // Adds 4 if h reports a change to expanded, otherwise 2, and always sets 0x30. For changed
        // = 0 with no change, flags = 0x32 and 0x32 & 0x13 = 18, so drawing is skipped.
        int flags = changed | (composerImpl.h(expanded) ? 4 : 2) | 0x30;
        l0.n_2 usedModifier;
        if (composerImpl.T(flags & 1, (flags & 0x13) != 18)) {
            usedModifier = l0.n_2.a;
            y0.f_2 icon = S.l_2.c;
            // Built only on first use; later calls reuse the cached icon.
            if (icon == null) {
                y0.e_2 builder = new y0.e_2("Filled.ArrowDropDown", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 224);
                int fillType = y0.G_2.a;
                s0.P fill = new s0.P(s0.s_2.b);
                ArrayList list = new ArrayList<>(32);
                list.add(new y0.n_2(7.0F, 10.0F));
                list.add(new y0.u_2(5.0F, 5.0F));
                list.add(new y0.u_2(5.0F, -5.0F));
                list.add(y0.j_2.c);
                y0.e_2.a(builder, list, 0, fill);
                icon = builder.b();
                S.l_2.c = icon;
            }
            // The arrow points up while expanded.
            float rotation;
            if (expanded) {
                rotation = 180.0F;
            } else {
                rotation = 0.0F;
            }
            // Only a non-zero rotation wraps the modifier with s0.z_2.r; the collapsed arrow uses
            // the plain modifier.
            j1_2.a(icon, null, rotation == 0.0F ? usedModifier : s0.z_2.r(usedModifier, 0.0F, rotation, null, 524031),
                    0L, composerImpl, 48, 8);
        } else {
            composerImpl.W();
            // On the skipped path the stored G0_2 keeps the caller's modifier.
            usedModifier = modifier;
        }
        V.v0_2 scope = composerImpl.u();
        if (scope != null) {
            scope.d = new G0_2(this, expanded, usedModifier, changed, 0);
        }
    }
}
