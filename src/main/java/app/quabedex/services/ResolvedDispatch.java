/*
 * A one-argument callback that holds three objects. Kind 0 runs a light-notification step on a
 * publisher, a target, a map and the resolved preview it receives. Any other kind asks SecureStore
 * whether the String it receives should be removed, given two sets and a nested callback.
 */
package app.quabedex.services;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import m4.c_2;

public final class ResolvedDispatch implements c_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ResolvedDispatch(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object arg0) {
        switch (kind) {
            case 0:
                return LightNotificationMgr.run$lambda$2(
                        (LightNotificationPublisher) first,
                        (LightNotificationTarget) second,
                        (Map) third,
                        (NotificationPushPreview.Resolved) arg0
                );
            default:
                // The order of first, second and third must match shouldRemove's parameters: a
                // Set, then a LinkedHashSet, then a callback.
                return SecureStore.shouldRemove((Set) first, (LinkedHashSet) second, (c_2) third, (String) arg0);
        }
    }
}
