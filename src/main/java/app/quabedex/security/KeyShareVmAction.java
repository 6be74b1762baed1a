/*
 * Holds a KeyShareVM, and invoke passes it to one of two key-share card handlers and returns that
 * handler's result.
 */
package app.quabedex.security;

public final class KeyShareVmAction implements l4.a_2 {
    // Selects which lambda body invoke runs.
    public final int kind;
    public final KeyShareVM viewModel;

    public KeyShareVmAction(KeyShareVM keyShareVM, int i) {
        this.kind = i;
        this.viewModel = keyShareVM;
    }

    @Override
    public final Object invoke() {
        Object result;
        switch (this.kind) {
            case 0:
                result = KeyShareCardKt$KeyShareCard$7.KeyShareCard$lambda$7$lambda$0(this.viewModel);
                break;
            // Any kind but 0 runs this handler, so kinds 1 and 7 behave the same.
            default:
                result = KeyShareCardKt$KeyShareCard$7.KeyShareCard$lambda$7$lambda$5(this.viewModel);
                break;
        }
        return result;
    }
}
