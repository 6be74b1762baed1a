/*
 * A two-argument Kotlin function whose kind, fixed at construction, picks the call: kind 0 passes
 * a map and an API error to recordError, and every other kind sets an alert's unread flag by id.
 */
package app.quabedex.services;

import java.util.Map;

import kotlin.jvm.functions.Function2;

public final class BinaryDispatchFunction implements Function2 {
    public final int kind;

    public BinaryDispatchFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        switch (kind) {
            case 0:
                return PageSecureAPI$pending$2.recordError(
                        (Map) arg0,
                        (ApiResult.Error) arg1
                );
            default:
                String alertId = (String) arg0;
                return TixUnread.setUnread(alertId, (Boolean) arg1);
        }
    }
}
