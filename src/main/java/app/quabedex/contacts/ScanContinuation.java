/*
 * Resume state for GroupViewModel.fetchGroupMembers, holding the resume result and step label.
 */
package app.quabedex.contacts;

import app.quabedex.coroutine.InterceptedContinuation;

public final class ScanContinuation extends InterceptedContinuation {
    public Object result;
    public int label;
    public final GroupViewModel owner;

    public ScanContinuation(GroupViewModel groupViewModel, InterceptedContinuation continuation) {
        super(continuation);
        this.owner = groupViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        int i = this.label;
        // Top bit set, low bits kept; fetchGroupMembers is then called again with 0 and this
        // object.
        this.label = i | Integer.MIN_VALUE;
        return this.owner.fetchGroupMembers(0, this);
    }
}
