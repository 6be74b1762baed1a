/*
 * On invoke, casts the two incoming arguments to a Map and an ApiResult.Error and forwards them,
 * after the captured sentIds, queued and cutoff, to collectPending.
 */
package app.quabedex.services;

import java.util.List;
import java.util.Map;

/** Two-argument callback that passes its captured lists and cutoff on with the result map and error. */
public final class PendingPageFunction implements m4.e_2 {
    public final long cutoff;
    public final List sentIds;
    public final List queued;
    public PendingPageFunction(long cutoff, List sentIds, List queued) {
        this.cutoff = cutoff; this.sentIds = sentIds; this.queued = queued;
    }
    @Override
    public Object invoke(Object first, Object second) {
        // Argument order differs from the constructor: the lists come first, then the cutoff.
        return PageSecureAPI$pending$2.collectPending(sentIds, queued, cutoff, (Map) first, (ApiResult.Error) second);
    }
}
