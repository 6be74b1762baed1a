/*
 * Suspendable job with four inputs that reports whether any of three values is present. invoke
 * casts the first two arguments to Long and the third to BoardDraftPresentation, stores them on a
 * new job and runs its body at once, so the fields of the receiving instance are not read.
 */
package app.quabedex.contacts;

import app.coroutine.Continuation;
import app.quabedex.board.BoardDraftPresentation;
import app.quabedex.coroutine.SuspendLambda;
import functions.Function4;
import runtime.Unit;
import support.ContactIcons;

public final class DraftCheckJob extends SuspendLambda implements Function4 {
    public Long first;

    public Long second;

    public BoardDraftPresentation presentation;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        Long l = (Long) obj;
        Long l2 = (Long) obj2;
        BoardDraftPresentation boardDraftPresentation = (BoardDraftPresentation) obj3;
        Continuation continuation = (Continuation) obj4;
        DraftCheckJob draftCheckJob = new DraftCheckJob(4, continuation);
        draftCheckJob.first = l;
        draftCheckJob.second = l2;
        draftCheckJob.presentation = boardDraftPresentation;
        return draftCheckJob.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ContactIcons.throwOnFailure(obj);
        Long l = this.first;
        Long l2 = this.second;
        BoardDraftPresentation boardDraftPresentation = this.presentation;
        // Boolean.TRUE if at least one is non-null: (null, 5L, null) gives true, and only (null,
        // null, null) gives false.
        return Boolean.valueOf(l != null || l2 != null || boardDraftPresentation != null);
    }

    public DraftCheckJob(int i, Continuation continuation) {
        super(i, continuation);
    }
}
