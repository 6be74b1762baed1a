/*
 * Adapts roster draining to a Kotlin four-argument function. It casts its arguments to a Long, two
 * GroupRosterCheckpoint values and a List, then passes them in that order to
 * GroupRosterCoordinator.Hooks.drainRosters. It has no fields, so one instance can serve every
 * call.
 */
package app.quabedex.security;

import java.util.List;
import kotlin.jvm.functions.Function4;

public final class RosterQuadFunction implements Function4 {
    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        GroupRosterCheckpoint groupRosterCheckpoint = (GroupRosterCheckpoint) obj2;
        GroupRosterCheckpoint group = (GroupRosterCheckpoint) obj3;
        List list = (List) obj4;
        return GroupRosterCoordinator.Hooks.drainRosters((Long) obj, groupRosterCheckpoint, group, list);
    }
}
