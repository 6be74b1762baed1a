/*
 * Callback that replays a captured MemberList call, passing the group id, the entry and selection
 * lists, the mode, three booleans, the view model and the callbacks exactly as stored. It keeps no
 * state beyond these final fields and never reads its second invoke argument.
 */
package app.quabedex.ui;

import app.quabedex.models.GroupMode;
import app.quabedex.contacts.ContactsViewModel;
import core.UnitValue;
import functions.Action;
import functions.BinaryFunction;
import functions.ComposableFunction;
import runtime.Composables;
import runtime.Composer;

import java.util.List;

public final class ScreenContent5 implements BinaryFunction {
    public final long groupId;
    public final List entries;
    public final List selected;
    public final GroupMode mode;
    public final boolean loading;
    public final boolean expanded;
    public final boolean enabledFlag;
    public final ContactsViewModel topBar;
    public final Action onRefresh;
    public final ComposableFunction header;
    public final ComposableFunction footer;
    public final BinaryFunction content;
    public final ComposableFunction overlay;

    /**
     * Captures the values that each invoke later hands to MemberList unchanged.
     */
    public ScreenContent5(long groupId, List entries, List selected, GroupMode mode, boolean loading, boolean expanded, boolean enabledFlag, ContactsViewModel topBar, Action onRefresh, ComposableFunction header, ComposableFunction footer, BinaryFunction content, ComposableFunction overlay, int flags) {
        this.groupId = groupId;
        this.entries = entries;
        this.selected = selected;
        this.mode = mode;
        this.loading = loading;
        this.expanded = expanded;
        this.enabledFlag = enabledFlag;
        this.topBar = topBar;
        this.onRefresh = onRefresh;
        this.header = header;
        this.footer = footer;
        this.content = content;
        this.overlay = overlay;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        int forceFlag = 1;
        // The changed flags come from the constant 1 alone, so MemberList receives the same flags
        // on every call regardless of the caller.
        int changedFlags = Composables.updateChangedFlags(forceFlag);
        long id = this.groupId;
        List entries = this.entries;
        List selected = this.selected;
        GroupMode mode = this.mode;
        boolean loading = this.loading;
        boolean expanded = this.expanded;
        boolean enabledFlag = this.enabledFlag;
        ContactsViewModel topBar = this.topBar;
        Action onRefresh = this.onRefresh;
        ComposableFunction header = this.header;
        ComposableFunction footer = this.footer;
        BinaryFunction content = this.content;
        ComposableFunction overlay = this.overlay;
        // Argument order here must match MemberList's parameter order. The composer is taken from
        // the first invoke argument.
        GroupScreensKt2.MemberList(id, entries, selected, mode, loading, expanded, enabledFlag, topBar, onRefresh, header, footer, content, overlay, (Composer) o, changedFlags);

        return UnitValue.INSTANCE;
    }
}
