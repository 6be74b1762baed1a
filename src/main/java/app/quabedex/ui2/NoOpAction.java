/*
 * Zero-argument action that does nothing and returns Unit for every kind. The two shared
 * instances, NO_OP and COMPLETE, differ only in their kind value, 0 and 1.
 */
package app.quabedex.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NoOpAction implements Function0 {
    public static final NoOpAction NO_OP = new NoOpAction(0);
    public static final NoOpAction COMPLETE = new NoOpAction(1);
    public final int kind;

    public NoOpAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return (switch (this.kind) {
            case 0 -> Unit.INSTANCE;
            default -> Unit.INSTANCE;
        });
    }
}
