/*
 * Captures two strings and applies them with the invoke argument. Variant 0 looks up a display
 * name for a string; any other variant passes the argument, cast to T0.B_2, to the key-share card
 * choice logic.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function1;

/** Verification and key-card steps over two captured strings. */
public final class VerificationStep implements Function1 {
    public final int variant;
    public final String first;
    public final String second;
    public VerificationStep(String first, String second, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object name) {
        switch (variant) {
            case 0: return CommunicationVerificationKt.lookupDisplayName(first, second, (String) name);
            default: return KeyShareCardKt.applyChoiceSemantics(first, second, (T0.B_2) name);
        }
    }
}
