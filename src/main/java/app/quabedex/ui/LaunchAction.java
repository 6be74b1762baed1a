/*
 * Hands one of two suspend jobs over a GroupTrustSyncer to v4.A_2.w together with the stored
 * coroutine scope. Variant 0 passes a FetchJob, and any other variant passes a
 * MarkNoticesReadTask.
 */
package app.quabedex.ui;

import app.quabedex.contacts.GroupTrustSyncer;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LaunchAction implements Function0 {

    public final int variant;
    public final CoroutineScope scope;
    public final GroupTrustSyncer repo;

    public LaunchAction(CoroutineScope scope, GroupTrustSyncer groupTrustSyncer, int variant) {
        this.variant = variant;
        this.scope = scope;
        this.repo = groupTrustSyncer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Each job is built with a null continuation and passed with two null arguments
                // and the number 3, the same call shape as the other branch.
                v4.A_2.w(this.scope, null, null, new FetchJob(this.repo, null), 3);
                return Unit.INSTANCE;
            default:
                v4.A_2.w(this.scope, null, null, new MarkNoticesReadTask(this.repo, null), 3);
                return Unit.INSTANCE;
        }
    }
}
