/*
 * Adapts captured key-share values into a no-argument action: the constructor stores the request,
 * scope, state and view model, and invoke passes all four, in that order, to the approval or the
 * rejection handler of KeyShareCardKt$KeyShareCard$4, chosen by tag.
 */
package app.quabedex.security;

public final class KeyShareTask implements functions.Action {
    public final int tag;
    public final KeyShareRequest request;
    public final coroutines.CoroutineScope helper;
    public final runtime.MutableState2 state;
    public final KeyShareVM viewModel;

    public KeyShareTask(KeyShareRequest keyShareRequest, coroutines.CoroutineScope coroutineScope, runtime.MutableState2 mutableState2, KeyShareVM keyShareVM, int tag) {
        this.tag = tag;
        this.request = keyShareRequest;
        this.helper = coroutineScope;
        this.state = mutableState2;
        this.viewModel = keyShareVM;
    }

    @Override // functions.Action
    public final Object invoke() {
        // Tag 0 approves; every other tag, not only 1, rejects.
        switch (this.tag) {
            case 0:
                return KeyShareCardKt$KeyShareCard$4.resolveApproval(this.request, this.helper, this.state, this.viewModel);
            default:
                return KeyShareCardKt$KeyShareCard$4.resolveRejection(this.request, this.helper, this.state, this.viewModel);
        }
    }
}
