/*
 * Provides one shared icon object that pairs a filled vector with an outlined one under the title
 * Plaza. The static block takes the filled vector from X2.c_2.E() and reuses the outlined vector
 * cached in N4.l_2.m, building it from path commands only when that field is null and storing the
 * result back there.
 */
package app.quabedex.ui;

public final class PlazaIcon extends VectorIconBase {
    public static final PlazaIcon INSTANCE;

    static {
        y0.f_2 filledIcon = X2.c_2.E();
        // The outlined icon is built once and cached.
        y0.f_2 outlinedIcon = N4.l_2.m;
        if (outlinedIcon == null) {
            // A 24 by 24 canvas named Outlined.Map; the remaining arguments are passed as given.
            y0.e_2 builder = new y0.e_2("Outlined.Map", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = y0.G_2.a;
            s0.P fill = new s0.P(s0.s_2.b);
            // Unlike the other two icons, this path starts from a new F4.n_2 rather than from
            // B3.l_2.d.
            F4.n_2 path = new F4.n_2(1);
            path.j(20.5F, 3.0F);
            path.i(-0.16F, 0.03F);
            path.h(15.0F, 5.1F);
            path.h(9.0F, 3.0F);
            path.h(3.36F, 4.9F);
            path.e(-0.21F, 0.07F, -0.36F, 0.25F, -0.36F, 0.48F);
            path.h(3.0F, 20.5F);
            path.e(0.0F, 0.28F, 0.22F, 0.5F, 0.5F, 0.5F);
            path.i(0.16F, -0.03F);
            path.h(9.0F, 18.9F);
            path.i(6.0F, 2.1F);
            path.i(5.64F, -1.9F);
            path.e(0.21F, -0.07F, 0.36F, -0.25F, 0.36F, -0.48F);
            path.h(21.0F, 3.5F);
            path.e(0.0F, -0.28F, -0.22F, -0.5F, -0.5F, -0.5F);
            path.c();
            path.j(10.0F, 5.47F);
            path.i(4.0F, 1.4F);
            path.o(11.66F);
            path.i(-4.0F, -1.4F);
            path.h(10.0F, 5.47F);
            path.c();
            path.j(5.0F, 6.46F);
            path.i(3.0F, -1.01F);
            path.o(11.7F);
            path.i(-3.0F, 1.16F);
            path.h(5.0F, 6.46F);
            path.c();
            path.j(19.0F, 17.54F);
            path.i(-3.0F, 1.01F);
            path.h(16.0F, 6.86F);
            path.i(3.0F, -1.16F);
            path.o(11.84F);
            path.c();
            y0.e_2.a(builder, path.a, 0, fill);
            outlinedIcon = builder.b();
            // Writing the result back means a later read of N4.l_2.m finds it and skips the
            // rebuild.
            N4.l_2.m = outlinedIcon;
        }
        INSTANCE = new PlazaIcon("Plaza", filledIcon, outlinedIcon);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PlazaIcon)) return false;
        // Any PlazaIcon equals any other, whatever title or vectors it was built with; the
        // constant hash code below matches that.
        return true;
    }

    @Override
    public final int hashCode() {
        return 1983862328;
    }

    @Override
    public final String toString() {
        return "Plaza";
    }

    public PlazaIcon(String title, y0.f_2 filledIcon, y0.f_2 outlinedIcon) {
        super(title, filledIcon, outlinedIcon);
    }
}
