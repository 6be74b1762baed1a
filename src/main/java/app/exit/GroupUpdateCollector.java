package app.exit;

import app.quabedex.contacts.GroupRosterViewModel;
import app.quabedex.services.WsEvent;

/** Collects {@link WsEvent}s and refreshes the view model when this group is updated. */
public final class GroupUpdateCollector implements y4.f_2 {
    public final long groupId;
    public final GroupRosterViewModel onUpdate;

    public GroupUpdateCollector(long gid, GroupRosterViewModel refresh) {
        this.groupId = gid;
        this.onUpdate = refresh;
    }

    /**
     * Other event types, and updates for other groups, are ignored; every path returns Unit
     * without suspending.
     */
    @Override
    public final Object emit(Object value, b4.c_2 $completion) {
        // STEP: Trigger refresh only for relevant group events.
        WsEvent event = (WsEvent) value;
        // Group ids are compared as primitive longs, so the ids must match exactly.
        if (event instanceof WsEvent.GroupUpdated && ((WsEvent.GroupUpdated) event).getGroup().getId() == groupId) {
            onUpdate.requestPendingSync();
        }
        return X3.p_2.a;
    }
}
