/*
 * Holds a KeyShareVM and passes it to one of two key-share card actions when invoked with no
 * arguments. Kind 0 runs invoke, and any other value runs function.
 */
package app.quabedex.security;

public final class KeyShareCallDispatcher implements kotlin.jvm.functions.Function0 {

    public KeyShareCallDispatcher(app.quabedex.security.KeyShareVM viewModel, int i) {
        this.kind = i;
        this.viewModel = viewModel;
    }

    @java.lang.Override
    public final java.lang.Object invoke() {
        switch (kind) {
            case 0:
            return KeyShareCardKt$KeyShareCard$7.invoke(this.viewModel);
            default:
            return KeyShareCardKt$KeyShareCard$7.function(this.viewModel);
        }
    }

    public final int kind;
    public final app.quabedex.security.KeyShareVM viewModel;
}
