/*
 * Resume state for PagesViewModel.sendPage, with slots for a captured value, an alert target, an
 * extra value, a target view model, a callback and a saved index kept across suspension.
 */
package app.quabedex.contacts;

import app.quabedex.coroutine.InterceptedContinuation;
import functions.Function0;

public final class ViewModelContinuation extends InterceptedContinuation {
    public Object result;
    public int label;
    public final PagesViewModel viewModel;

    public Object captured;
    public GroupAlertTarget state;
    public Object extra;
    public PagesViewModel target;
    public Function0 block;
    public int savedIndex;

    public ViewModelContinuation(PagesViewModel pagesViewModel, InterceptedContinuation continuation) {
        super(continuation);
        this.viewModel = pagesViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        int i = this.label;
        // Top bit set, low bits kept; sendPage is then called again with four nulls and this
        // object.
        this.label = i | Integer.MIN_VALUE;
        return PagesViewModel.sendPage(this.viewModel, null, null, null, null, this);
    }
}
