/*
 * Adapts four trust-store compute steps to java.util.function.BiFunction. A captured delegate,
 * whose concrete type depends on the selector, is passed along with both arguments untouched.
 */
package app.quabedex.security;

import java.util.function.BiFunction;

import callbacks.CommentSink;
import l4.e_2;

public final class TrustBiFunction implements BiFunction {
    public final int kind;
    public final e_2 delegate;

    public TrustBiFunction(int kind, e_2 delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final Object apply(Object first, Object second) {
        switch (kind) {
            case 0:
                // Both arguments pass through uncast and only the delegate is cast. A delegate of
                // the wrong type for the kind therefore throws ClassCastException on the first
                // apply.
                return ContactKeyTrustStore.markUnavailableCompute((CommentSink) delegate, first, second);
            case 1:
                return ContactKeyTrustStore.observeCompute((KeyTrustCheck) delegate, first, second);
            case 2:
                return ContactKeyTrustStore.completeRefreshCompute((KeyTrustRecord) delegate, first, second);
            default:
                return ContactKeyTrustStore.beginRefreshCompute((KeyTrustPrompt) delegate, first, second);
        }
    }
}
