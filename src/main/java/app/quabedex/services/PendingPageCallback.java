/*
 * Captures a temporary id and two lists at construction and, when invoked with a result map and an
 * error, forwards all five to the pending page handler in PageSecureAPI.
 */
package app.quabedex.services;

import java.util.List;
import java.util.Map;

public final class PendingPageCallback implements l4.e_2 {
    public final List pendingList;
    public final List recipients;
    public final long tempId;

    public PendingPageCallback(long tempId, List pendingList, List recipients) {
        this.pendingList = pendingList;
        this.recipients = recipients;
        this.tempId = tempId;
    }

    @Override
    public final Object invoke(Object map, Object error) {
        return PageSecureAPI$pending$2.invokeSuspend$lambda$0(this.pendingList, this.recipients, this.tempId, (Map) map, (ApiResult.Error) error);
    }
}
