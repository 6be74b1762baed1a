/*
 * Draws two things for one pending contact request, chosen by variant. Variant 0 draws the
 * n4.a_2.o() icon with a translated "Cancel request to %s" description, tinted with the scheme's w
 * color. Any other variant shows the question "Cancel your contact request to %s?". Both fill %s
 * with ContactRequestScreensKt.displayName of the stored pending contact, and both call only W()
 * under the shared flag check.
 */
package app.quabedex.ui;

import app.quabedex.models.PendingContact;
import i18n.Localization;

public final class PendingContactLambda implements l4.e_2 {
    public final int variant;
    public final PendingContact pendingContact;

    public PendingContactLambda(PendingContact pendingContact, int i) {
        this.variant = i;
        this.pendingContact = pendingContact;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        X3.p_2 unitValue = X3.p_2.a;
        PendingContact pendingContact = this.pendingContact;
        switch (this.variant) {
            case 0:
                V.l_2 composer = (V.l_2) obj;
                // Body runs unless the low two bits of the second argument are 2 and F() is true.
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer).F()) {
                    y0.f_2 cancelIcon = n4.a_2.o();
                    String format = Localization.format("Cancel request to %s", new Object[]{ContactRequestScreensKt.displayName(pendingContact)}, composer);
                    V.a1_2 colorSchemeLocal = R.c0_2.a;
                    V.J_2 composerImpl = (V.J_2) composer;
                    // Icon gets no modifier; its tint is read from the scheme through k on every
                    // run.
                    R.j1_2.a(cancelIcon, format, null, ((R.b0_2) composerImpl.k(colorSchemeLocal)).w, composerImpl, 0, 4);
                    return unitValue;
                }
                ((V.J_2) composer).W();
                return unitValue;
            default:
                V.l_2 composer2 = (V.l_2) obj;
                // Same skip test as variant 0; only W() runs when it holds.
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer2).F()) {
                    // Display name is computed again here rather than shared with variant 0, since
                    // each variant is a separate body.
                    R.J4_2.b(Localization.format("Cancel your contact request to %s?", new Object[]{ContactRequestScreensKt.displayName(pendingContact)}, composer2), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer2, 0, 0, 262142);
                    return unitValue;
                }
                ((V.J_2) composer2).W();
                return unitValue;
        }
    }
}
