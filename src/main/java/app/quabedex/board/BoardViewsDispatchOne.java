/*
 * Adapts a one-argument call into one of two BoardViewsKt handlers, passing along the view model,
 * callback and state captured at construction; kind 0 reads the argument as entered text, and
 * every other kind unboxes it as an Integer index.
 */
package app.quabedex.board;

// Holds two board view lambdas; kind picks the body to run.
public final class BoardViewsDispatchOne implements m4.c_2 {
    public final int kind;
    public final BoardSessionVM sessionVm;
    public final m4.c_2 callback;
    public final V.d0_2 state;

    public BoardViewsDispatchOne(BoardSessionVM vm, m4.c_2 callbackArg, V.d0_2 stateArg, int kindArg) {
        this.kind = kindArg;
        this.sessionVm = vm;
        this.callback = callbackArg;
        this.state = stateArg;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                String s = (String) value;
                return BoardViewsKt.onTextEntered(sessionVm, callback, state, s);
            default:
                // A null or non-Integer argument throws here, before onIndexSelected runs.
                int intValue = ((Integer) value).intValue();
                return BoardViewsKt.onIndexSelected(sessionVm, callback, state, intValue);
        }
    }
}
