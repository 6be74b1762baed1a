/*
 * Defines the Contacts navigation icon, which pairs a default image from N4.d_2.A() with an
 * outlined image vector built from a fixed path. The outlined vector is kept in the static field
 * Q2.c_2.m and is built only when that field is null, so later readers share the stored result.
 * Any two ContactsIcon instances compare equal and share one fixed hash. The label Contacts is
 * passed to IconBase and is also what toString returns.
 */
package app.quabedex.ui2;

public final class ContactsIcon extends IconBase {
    public static final ContactsIcon INSTANCE;

    static {
        y0.f_2 defaultIcon = N4.d_2.A();
        y0.f_2 screenContent = Q2.c_2.m;
        // The outlined icon is built once and cached
        if (screenContent == null) {
            // The builder is named Outlined.People, and the path calls that follow are fixed data
            // applied in this exact order.
            y0.e_2 imageVectorBuilder = new y0.e_2("Outlined.People", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = y0.G_2.a;
            // One solid brush built from s0.s_2.b colours the whole path when the path is added to
            // the builder.
            s0.P solidColor = new s0.P(s0.s_2.b);
            F4.n_2 pathBuilderMoveTo = B3.l_2.d(9.0F, 13.75F);
            pathBuilderMoveTo.e(-2.34F, 0.0F, -7.0F, 1.17F, -7.0F, 3.5F);
            pathBuilderMoveTo.h(2.0F, 19.0F);
            pathBuilderMoveTo.g(14.0F);
            pathBuilderMoveTo.o(-1.75F);
            pathBuilderMoveTo.e(0.0F, -2.33F, -4.66F, -3.5F, -7.0F, -3.5F);
            pathBuilderMoveTo.c();
            pathBuilderMoveTo.j(4.34F, 17.0F);
            pathBuilderMoveTo.e(0.84F, -0.58F, 2.87F, -1.25F, 4.66F, -1.25F);
            pathBuilderMoveTo.l(3.82F, 0.67F, 4.66F, 1.25F);
            pathBuilderMoveTo.h(4.34F, 17.0F);
            pathBuilderMoveTo.c();
            pathBuilderMoveTo.j(9.0F, 12.0F);
            pathBuilderMoveTo.e(1.93F, 0.0F, 3.5F, -1.57F, 3.5F, -3.5F);
            pathBuilderMoveTo.k(10.93F, 5.0F, 9.0F, 5.0F);
            pathBuilderMoveTo.k(5.5F, 6.57F, 5.5F, 8.5F);
            pathBuilderMoveTo.k(7.07F, 12.0F, 9.0F, 12.0F);
            pathBuilderMoveTo.c();
            pathBuilderMoveTo.j(9.0F, 7.0F);
            pathBuilderMoveTo.e(0.83F, 0.0F, 1.5F, 0.67F, 1.5F, 1.5F);
            pathBuilderMoveTo.k(9.83F, 10.0F, 9.0F, 10.0F);
            pathBuilderMoveTo.l(-1.5F, -0.67F, -1.5F, -1.5F);
            pathBuilderMoveTo.k(8.17F, 7.0F, 9.0F, 7.0F);
            pathBuilderMoveTo.c();
            pathBuilderMoveTo.j(16.04F, 13.81F);
            pathBuilderMoveTo.e(1.16F, 0.84F, 1.96F, 1.96F, 1.96F, 3.44F);
            pathBuilderMoveTo.h(18.0F, 19.0F);
            pathBuilderMoveTo.g(4.0F);
            pathBuilderMoveTo.o(-1.75F);
            pathBuilderMoveTo.e(0.0F, -2.02F, -3.5F, -3.17F, -5.96F, -3.44F);
            pathBuilderMoveTo.c();
            pathBuilderMoveTo.j(15.0F, 12.0F);
            pathBuilderMoveTo.e(1.93F, 0.0F, 3.5F, -1.57F, 3.5F, -3.5F);
            pathBuilderMoveTo.k(16.93F, 5.0F, 15.0F, 5.0F);
            pathBuilderMoveTo.e(-0.54F, 0.0F, -1.04F, 0.13F, -1.5F, 0.35F);
            pathBuilderMoveTo.e(0.63F, 0.89F, 1.0F, 1.98F, 1.0F, 3.15F);
            pathBuilderMoveTo.l(-0.37F, 2.26F, -1.0F, 3.15F);
            pathBuilderMoveTo.e(0.46F, 0.22F, 0.96F, 0.35F, 1.5F, 0.35F);
            pathBuilderMoveTo.c();
            // The finished path list is added once, and b() then produces the vector that is
            // cached and used as the second image.
            y0.e_2.a(imageVectorBuilder, pathBuilderMoveTo.a, 0, solidColor);
            screenContent = imageVectorBuilder.b();
            Q2.c_2.m = screenContent;
        }
        // defaultIcon goes into the first image slot and the cached outlined vector into the
        // second, following the constructor's parameter order.
        INSTANCE = new ContactsIcon("Contacts", defaultIcon, screenContent);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality depends only on type, so any other ContactsIcon is equal whatever its images
        // are, which keeps the constant hashCode consistent with equals.
        return !(obj instanceof ContactsIcon) ? false : true;
    }

    @Override
    public final int hashCode() {
        return 45203047;
    }

    @Override
    public final String toString() {
        return "Contacts";
    }

    public ContactsIcon(String str, y0.f_2 screenContent, y0.f_2 screenContent2) {
        super(str, screenContent, screenContent2);
    }
}
