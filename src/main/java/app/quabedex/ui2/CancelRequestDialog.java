/*
 * Supplies two composable pieces for cancelling a pending contact request, picked by kind. Kind 0
 * calls R.j1_2.a with an icon and a formatted description that names the contact. Any other kind
 * calls R.S4_2.b with the formatted question text. Both branches take the composer and the changed
 * flags as their two arguments and use the same early exit.
 */
package app.quabedex.ui2;

import app.error.StringResources;
import app.quabedex.models.PendingContact;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CancelRequestDialog implements Function2 {
    public final int kind;
    public final PendingContact contact;

    public CancelRequestDialog(PendingContact pendingContact, int kind) {
        this.kind = kind;
        this.contact = pendingContact;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                V.l_2 composer = (V.l_2) obj;
                // When the low two bits of the flags equal 2 and composerImpl.F() returns true,
                // W() is called and nothing else is done. For example, flags 6 qualify because 6 &
                // 3 = 2.
                if ((((Number) obj2).intValue() & 3) == 2) {
                    V.J_2 composerImpl = (V.J_2) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return Unit.INSTANCE;
                    }
                }
                y0.f_2 icon = x3.b_2.q();
                // ContactActions2.contactLabel supplies the value for the %s placeholder, and
                // StringResources formats it through the composer.
                String strFormatStringResource = StringResources.formatStringResource("Cancel request to %s", new Object[]{ContactActions2.contactLabel(this.contact)}, composer);
                V.a1_2 localThemeKey = R.c0_2.a;
                V.J_2 composerImpl2 = (V.J_2) composer;
                R.j1_2.a(icon, strFormatStringResource, null, ((R.b0_2) composerImpl2.k(localThemeKey)).w, composerImpl2, 0, 4);
                return Unit.INSTANCE;
            default:
                V.l_2 composer2 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    V.J_2 composerImpl3 = (V.J_2) composer2;
                    if (composerImpl3.F()) {
                        composerImpl3.W();
                        return Unit.INSTANCE;
                    }
                }
                R.S4_2.b(StringResources.formatStringResource("Cancel your contact request to %s?", new Object[]{ContactActions2.contactLabel(this.contact)}, composer2), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer2, 0, 0, 262142);
                return Unit.INSTANCE;
        }
    }
}
