/*
 * Provides one shared icon object that pairs a filled vector with an outlined one under the title
 * Contacts. The static block takes the filled vector from X2.c_2.F() and reuses the outlined
 * vector cached in Q2.c_2.l, building it from path commands only when that field is null and
 * storing the result back there. Both vectors and the title are handed to VectorIconBase.
 */
package app.quabedex.ui;

public final class ContactsIcon extends VectorIconBase {
    public static final ContactsIcon INSTANCE;

    static {
        y0.f_2 filledIcon = X2.c_2.F();
        // The outlined icon is built once and cached.
        y0.f_2 outlinedIcon = Q2.c_2.l;
        if (outlinedIcon == null) {
            // A 24 by 24 canvas named Outlined.People; the remaining arguments are passed as
            // given.
            y0.e_2 builder = new y0.e_2("Outlined.People", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = y0.G_2.a;
            s0.P fill = new s0.P(s0.s_2.b);
            F4.n_2 path = B3.l_2.d(9.0F, 13.75F);
            path.e(-2.34F, 0.0F, -7.0F, 1.17F, -7.0F, 3.5F);
            path.h(2.0F, 19.0F);
            path.g(14.0F);
            path.o(-1.75F);
            path.e(0.0F, -2.33F, -4.66F, -3.5F, -7.0F, -3.5F);
            path.c();
            path.j(4.34F, 17.0F);
            path.e(0.84F, -0.58F, 2.87F, -1.25F, 4.66F, -1.25F);
            path.l(3.82F, 0.67F, 4.66F, 1.25F);
            path.h(4.34F, 17.0F);
            path.c();
            path.j(9.0F, 12.0F);
            path.e(1.93F, 0.0F, 3.5F, -1.57F, 3.5F, -3.5F);
            path.k(10.93F, 5.0F, 9.0F, 5.0F);
            path.k(5.5F, 6.57F, 5.5F, 8.5F);
            path.k(7.07F, 12.0F, 9.0F, 12.0F);
            path.c();
            path.j(9.0F, 7.0F);
            path.e(0.83F, 0.0F, 1.5F, 0.67F, 1.5F, 1.5F);
            path.k(9.83F, 10.0F, 9.0F, 10.0F);
            path.l(-1.5F, -0.67F, -1.5F, -1.5F);
            path.k(8.17F, 7.0F, 9.0F, 7.0F);
            path.c();
            path.j(16.04F, 13.81F);
            path.e(1.16F, 0.84F, 1.96F, 1.96F, 1.96F, 3.44F);
            path.h(18.0F, 19.0F);
            path.g(4.0F);
            path.o(-1.75F);
            path.e(0.0F, -2.02F, -3.5F, -3.17F, -5.96F, -3.44F);
            path.c();
            path.j(15.0F, 12.0F);
            path.e(1.93F, 0.0F, 3.5F, -1.57F, 3.5F, -3.5F);
            path.k(16.93F, 5.0F, 15.0F, 5.0F);
            path.e(-0.54F, 0.0F, -1.04F, 0.13F, -1.5F, 0.35F);
            path.e(0.63F, 0.89F, 1.0F, 1.98F, 1.0F, 3.15F);
            path.l(-0.37F, 2.26F, -1.0F, 3.15F);
            path.e(0.46F, 0.22F, 0.96F, 0.35F, 1.5F, 0.35F);
            path.c();
            // The finished path list goes to y0.e_2.a together with the fill created above, before
            // builder.b() is called for the result.
            y0.e_2.a(builder, path.a, 0, fill);
            outlinedIcon = builder.b();
            // Writing the result back means a later read of Q2.c_2.l finds it and skips the
            // rebuild.
            Q2.c_2.l = outlinedIcon;
        }
        INSTANCE = new ContactsIcon("Contacts", filledIcon, outlinedIcon);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ContactsIcon)) return false;
        // Any ContactsIcon equals any other, whatever title or vectors it was built with; the
        // constant hash code below keeps hashing consistent with this.
        return true;
    }

    @Override
    public final int hashCode() {
        return 45203047;
    }

    @Override
    public final String toString() {
        return "Contacts";
    }

    public ContactsIcon(String title, y0.f_2 filledIcon, y0.f_2 outlinedIcon) {
        super(title, filledIcon, outlinedIcon);
    }
}
