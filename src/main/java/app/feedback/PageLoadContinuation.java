/*
 * Frame for a suspended AppScaffoldState.loadScaffold$suspendImpl call. L$0 to L$4 and I$0 keep
 * locals across a suspension; on resume it records the result, sets label's top bit and re-enters
 * with nulls and itself.
 */
package app.feedback;

public final class PageLoadContinuation extends e4.c_2 {
    public Object L$0;
    public m4.a_2 L$1;
    public Object L$2;
    public GroupTarget L$3;
    public AppScaffoldState L$4;
    public int I$0;
    public Object result;
    public int label;
    public final AppScaffoldState this$0;

    public PageLoadContinuation(AppScaffoldState appScaffoldState, e4.c_2 continuation) {
        super(continuation);
        this.this$0 = appScaffoldState;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return AppScaffoldState.loadScaffold$suspendImpl(this.this$0, null, null, null, null, this);
    }
}
