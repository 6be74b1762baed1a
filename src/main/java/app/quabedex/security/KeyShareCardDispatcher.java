/*
 * Binds a fixed operation value to one of two key-share card functions and applies it to the
 * single call-time argument, cast to V.C_2.
 */
package app.quabedex.security;

public final class KeyShareCardDispatcher implements kotlin.jvm.functions.Function1 {

    public KeyShareCardDispatcher(
            V.d0_2 operation,
            int i) {
        this.kind = i;
        this.operation = operation;
    }

    @java.lang.Override
    public final java.lang.Object invoke(java.lang.Object obj) {
        // Only kind 0 selects about. Every other kind runs arch with the same arguments.
        switch (kind) {
            case 0:
            return app.quabedex.security.KeyShareCardKt.about(operation, (V.C_2) obj);
            default:
            return app.quabedex.security.KeyShareCardKt.arch(operation, (V.C_2) obj);
        }
    }

    public final int kind;
    public final V.d0_2 operation;
}
