/*
 * Runs inside a coroutine scope and fans out work for one page. It always hands a pending-sync job
 * and a contacts refresh job to w4.A_2.w, then adds jobs that depend on whether the
 * QuickPageTarget is a ContactTarget or a GroupTarget. The scope arrives as the value given to
 * create and is kept in L$0. Every job shares that scope and the captured PendingState and page
 * id.
 */
package app.feedback;

import app.main.PendingState;

public final class PageLaunchCoroutine extends e4.i_2 implements m4.e_2 {
    public Object L$0;
    public final QuickPageTarget $target;
    public final PendingState $this_situation;
    public final long $pageId;
    public final String $title;

    /**
     * The constructor takes the page id first and the target and title last; create passes them
     * back in that same order.
     */
    public PageLaunchCoroutine(long j, PendingState pendingState, c4.c_2 continuation, QuickPageTarget quickPageTarget, String str) {
        super(2, continuation);
        this.$target = quickPageTarget;
        this.$this_situation = pendingState;
        this.$pageId = j;
        this.$title = str;
    }

    @Override
    public final c4.c_2 create(Object value, c4.c_2 completion) {
        PageLaunchCoroutine pageLaunchCoroutine = new PageLaunchCoroutine(this.$pageId, this.$this_situation, completion, this.$target, this.$title);
        pageLaunchCoroutine.L$0 = value;
        return pageLaunchCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PageLaunchCoroutine) create((w4.y_2) obj, (c4.c_2) obj2)).invokeSuspend(Y3.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        O4.l_2.E(obj);
        w4.y_2 coroutineScope = (w4.y_2) this.L$0;
        // These two jobs are queued before the type check, so they are handed off even when the
        // target type is rejected below.
        w4.A_2.w(coroutineScope, null, null, new PendingSyncCoroutine(this.$this_situation, this.$pageId, this.$title, null), 3);
        w4.A_2.w(coroutineScope, null, null, new RefreshContactsJob(this.$this_situation, this.$pageId), 3);
        QuickPageTarget quickPageTarget = this.$target;
        // A contact target gets one group refresh job, and the result of that call is returned.
        if (quickPageTarget instanceof ContactTarget) {
            return w4.A_2.w(coroutineScope, null, null, new GroupRefreshCoroutine(this.$this_situation, this.$pageId, quickPageTarget, null), 3);
        }
        if (!(quickPageTarget instanceof GroupTarget)) {
            // Any target that is neither a ContactTarget nor a GroupTarget ends here, with
            // B2.b_2(0) thrown.
            throw new B2.b_2(0);
        }
        // A group target gets two jobs: first the create-group job, then a sync job that also
        // receives the title. The second call's result is returned.
        w4.A_2.w(coroutineScope, null, null, new CreateGroupCoroutine(this.$this_situation, this.$pageId, quickPageTarget, null), 3);
        return w4.A_2.w(coroutineScope, null, null, new GroupSyncCoroutine(this.$pageId, this.$this_situation, null, quickPageTarget, this.$title), 3);
    }
}
