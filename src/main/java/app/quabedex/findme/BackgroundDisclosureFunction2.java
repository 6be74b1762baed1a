/*
 * Holds two l4.a_2 callbacks and a count. A later two-argument invoke forwards them, together with
 * the composer and the unboxed change flags, to one of two static functions in
 * BackgroundLocationDisclosureKt.
 */
package app.quabedex.findme;

import V.l_2;

public final class BackgroundDisclosureFunction2 implements l4.e_2 {
    public final int kind;
    public final l4.a_2 first;
    public final l4.a_2 second;
    public final int count;

    /**
     * The kind selector comes last in the argument list. The two callbacks land in first and
     * second in the order given.
     */
    public BackgroundDisclosureFunction2(l4.a_2 onConfirm, l4.a_2 onUseForeground, int count, int kind) {
        this.kind = kind;
        this.first = onConfirm;
        this.second = onUseForeground;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int kind = this.kind;
        l_2 composerValue = (l_2) composer;
        int changedValue = ((Integer) changed).intValue();
        // Kind 0 goes to recomposeBackgroundDisclosure. Every other value, negatives included,
        // goes to recomposeBackgroundDisclosureDialog with the same argument order.
        switch (kind) {
            case 0: {
                l4.a_2 onUseForeground = this.second;
                int countValue = this.count;
                return BackgroundLocationDisclosureKt.recomposeBackgroundDisclosure(this.first, onUseForeground, countValue, composerValue, changedValue);
            }
            default: {
                l4.a_2 onUseForeground = this.second;
                int countValue = this.count;
                return BackgroundLocationDisclosureKt.recomposeBackgroundDisclosureDialog(this.first, onUseForeground, countValue, composerValue, changedValue);
            }
        }
    }
}
