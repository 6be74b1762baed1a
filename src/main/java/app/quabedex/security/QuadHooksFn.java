/*
 * Forwards four arguments to GroupRosterCoordinator.Hooks.mergeCheckpoints after casting them to a
 * Long, two GroupRosterCheckpoint values and a List. It holds no state, so one instance can serve
 * every call.
 */
package app.quabedex.security;

import java.util.List;

/** Four-argument function forwarding to the roster checkpoint merge hook. */
public final class QuadHooksFn implements m4.g_2 {
    @Override
    public Object invoke(Object first, Object second, Object third, Object fourth) {
        Long timestamp = (Long) first;
        GroupRosterCheckpoint checkpoint = (GroupRosterCheckpoint) second;
        GroupRosterCheckpoint peer = (GroupRosterCheckpoint) third;
        return GroupRosterCoordinator.Hooks.mergeCheckpoints(timestamp, checkpoint, peer, (List) fourth);
    }
}
