/*
 * Captures a d0_2 value and exposes it as a one-argument function. The argument is cast to V.C_2
 * and forwarded with the captured value to the key share card's enter effect (index 0) or exit
 * effect (any other index).
 */
package app.quabedex.security;

import V.d0_2;
import kotlin.jvm.functions.Function1;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class KeyShareCardMapper implements Function1 {
    public final int caseIndex;
    public final d0_2 source;

    public KeyShareCardMapper(d0_2 s, int i) {
        this.caseIndex = i;
        this.source = s;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                return KeyShareCardKt.onEnterEffect(this.source, (V.C_2) obj);
            default:
                return KeyShareCardKt.onExitEffect(this.source, (V.C_2) obj);
        }
    }
}
