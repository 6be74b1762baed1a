/*
 * Reacts to WsEvent values from a flow, either by reloading the group's roster or by pruning its
 * page list. Page responses, expiries, cancellations and notifications trigger launchRosterRefresh
 * only when they target this group. A ready board snapshot triggers a reload whatever its group. A
 * deleted board snapshot instead removes the matching pages from the pages state without a reload.
 * All state holders and the scope are captured at construction and passed through unchanged.
 */
package app.quabedex.pages2;

import app.quabedex.models.Group;
import app.quabedex.models.Page;
import app.quabedex.services.PageRefreshRequest;
import app.quabedex.services.WsEvent;
import V.d0_2;
import w4.y_2;
import c4.c_2;
import z4.f_2;
import Y3.p_2;

import java.util.ArrayList;
import java.util.List;

public final class GroupEventCollector implements f_2 {
    public final Group group;
    public final y_2 scope;
    public final PageRefreshRequest refreshRequest;
    public final d0_2 pendingState;
    public final d0_2 loadingState;
    public final d0_2 pages;

    /**
     * Parameter order differs from field order: the three state holders come first.
     */
    public GroupEventCollector(d0_2 pendingState, d0_2 loadingState, d0_2 pages, Group group, PageRefreshRequest refreshRequest, y_2 scope) {
        this.group = group;
        this.scope = scope;
        this.refreshRequest = refreshRequest;
        this.pendingState = pendingState;
        this.loadingState = loadingState;
        this.pages = pages;
    }

    @Override
    public final Object emit(Object o, c_2 continuation) {
        WsEvent event = (WsEvent) o;
        boolean pageResponded = event instanceof WsEvent.PageResponded;
        Group group = this.group;
        if (pageResponded) {
            if (((WsEvent.PageResponded) event).getTarget().matchesGroup(group.getId())) {
                // matchesGroup receives the group's id. Every refreshing branch passes the same
                // six values to launchRosterRefresh.
                GroupDetailScreenKt.launchRosterRefresh(this.pendingState, this.loadingState, this.pages, group, this.refreshRequest, this.scope);
            }
        } else if (event instanceof WsEvent.PageExpired) {
            if (((WsEvent.PageExpired) event).getTarget().matchesGroup(group.getId())) {
                GroupDetailScreenKt.launchRosterRefresh(this.pendingState, this.loadingState, this.pages, group, this.refreshRequest, this.scope);
            }
        } else if (event instanceof WsEvent.PageCancelled) {
            if (((WsEvent.PageCancelled) event).getTarget().matchesGroup(group.getId())) {
                GroupDetailScreenKt.launchRosterRefresh(this.pendingState, this.loadingState, this.pages, group, this.refreshRequest, this.scope);
            }
        } else if (event instanceof WsEvent.BoardSnapshotReady) {
            // No group check here, so every ready snapshot reloads this group's roster.
            GroupDetailScreenKt.launchRosterRefresh(this.pendingState, this.loadingState, this.pages, group, this.refreshRequest, this.scope);
        } else if (event instanceof WsEvent.NotificationReceived) {
            Integer groupId = ((WsEvent.NotificationReceived) event).getPage().getGroupId();
            int id = group.getId();
            // A notification with a null group id never matches, so it is ignored.
            if (groupId != null && groupId.intValue() == id) {
                GroupDetailScreenKt.launchRosterRefresh(this.pendingState, this.loadingState, this.pages, group, this.refreshRequest, this.scope);
            }
        } else if (event instanceof WsEvent.BoardSnapshotDeleted) {
            int initialCount = GroupDetailScreenKt.initialCount;
            d0_2 pages = this.pages;
            // The state value is cast to List, and each element is later cast to Page, so any
            // other content throws here.
            Iterable<?> current = (List<?>) pages.getValue();
            ArrayList<Object> remaining = new ArrayList<>();
            // drop every page that belongs to the deleted board session
            for (Object element : current) {
                Long boardSessionId = ((Page) element).getBoardSessionId();
                long sessionId = ((WsEvent.BoardSnapshotDeleted) event).getSessionId();
                // Pages with no board session are always kept. For session ids [5, null, 7] and a
                // deleted session 5, the kept list is [null, 7].
                if (boardSessionId == null || boardSessionId.longValue() != sessionId) {
                    remaining.add(element);
                }
            }
            // A new list replaces the state value; the old list is not edited in place.
            pages.setValue(remaining);
        }
        // Event types not listed above fall through and also return p_2.a.
        return p_2.a;
    }
}
