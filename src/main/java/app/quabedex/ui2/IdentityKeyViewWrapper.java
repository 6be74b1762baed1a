/*
 * Two-argument content callback whose behaviour depends on which constructor built it. The
 * (ScreenContent, long, String, int) form sets kind 0, which renders
 * ResignDialogs.ResignSectionHeader from the label, timestamp and style. The (String, long,
 * ScreenContent, int) form sets kind 1, which returns whatever IdentityKeyViewsKt.recomposeStatus
 * returns.
 */
package app.quabedex.ui2;

import app.quabedex.security.IdentityKeyViewsKt;
import app.quabedex.ui.ScreenContent;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IdentityKeyViewWrapper implements Function2 {
    public final int flags;
    public final long timestamp;
    public final String label;
    public final int kind;
    public final ScreenContent style;

    public IdentityKeyViewWrapper(String str, long timestamp, ScreenContent screenContent, int n) {
        this.kind = 1;
        this.label = str;
        this.timestamp = timestamp;
        this.style = screenContent;
        this.flags = n;
    }

    public IdentityKeyViewWrapper(ScreenContent screenContent, long timestamp, String string, int n) {
        this.kind = 0;
        this.style = screenContent;
        this.timestamp = timestamp;
        this.label = string;
        this.flags = n;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                V.l_2 composer = (V.l_2)obj;
                int n = ((Number)obj2).intValue();
                // Only kind 0 sets the lowest bit of the stored flags before passing them to
                // V.r_2.I; for example, 6 becomes 6 | 1 = 7. Kind 1 passes the raw flags and the
                // incoming int instead.
                int n2 = V.r_2.I(this.flags | 1);
                ResignDialogs.ResignSectionHeader(this.label, this.timestamp, this.style, composer, n2);
                return Unit.INSTANCE;
            }
        }
        V.l_2 composer = (V.l_2)obj;
        int n = ((Number)obj2).intValue();
        // Unlike kind 0, this branch returns the callee's result rather than Unit.
        return IdentityKeyViewsKt.recomposeStatus(this.label, this.timestamp, this.style, this.flags, composer, n);
    }
}
