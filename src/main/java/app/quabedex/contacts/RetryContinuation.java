/*
 * Resume state for LoginViewModel.requestNumbers, holding the resume result and step label.
 */
package app.quabedex.contacts;

import app.quabedex.coroutine.InterceptedContinuation;

public final class RetryContinuation extends InterceptedContinuation {
    public Object result;
    public int label;
    public final LoginViewModel owner;

    public RetryContinuation(LoginViewModel loginViewModel, InterceptedContinuation continuation) {
        super(continuation);
        this.owner = loginViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        int i = this.label;
        // Top bit set, low bits kept: label 3 becomes Integer.MIN_VALUE + 3, then requestNumbers
        // runs again with this object.
        this.label = i | Integer.MIN_VALUE;
        return LoginViewModel.requestNumbers(this.owner, this);
    }
}
