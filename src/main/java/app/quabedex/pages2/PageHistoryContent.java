/*
 * A composable lambda that draws GroupScreenComponents.PageHistoryScreen from the thirteen values
 * captured at construction. It passes them on in the same order along with the composer. The first
 * argument must be the composer; the second is read as a Number, and its value plays no part in
 * the call.
 */
package app.quabedex.pages2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import app.quabedex.services.PageHistoryScope;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;
import java.util.Set;

public final class PageHistoryContent implements Function2 {
    public final List items; public final String title; public final boolean enabled; public final Set selected; public final Function0 onBack;
    public final Function1 onOpen; public final Function1 onShare; public final Function1 onDelete; public final boolean expanded;
    public final Function1 onSelect; public final Function0 onRefresh; public final PageHistoryScope historyScope; public final Function1 onExtra;

    /**
     * changedBits is accepted but not stored.
     */
    public PageHistoryContent(List items, String title, boolean enabled, Set selected, Function0 onBack, Function1 onOpen, Function1 onShare, Function1 onDelete, boolean expanded, Function1 onSelect, Function0 onRefresh, PageHistoryScope historyScope, Function1 onExtra, int changedBits) { this.items = items;this.title = title;this.enabled = enabled;this.selected = selected;this.onBack = onBack;this.onOpen = onOpen;this.onShare = onShare;this.onDelete = onDelete;this.expanded = expanded;this.onSelect = onSelect;this.onRefresh = onRefresh;this.historyScope = historyScope;this.onExtra = onExtra; }

    @Override
    public final Object invoke(Object value1, Object value2) {
        V.l_2 composer = (V.l_2) value1;
        ((Number) value2).intValue();
        // The flags handed on are always derived from the constant 196609 through
        // updateChangedFlags, whatever the caller passed.
        int changed = RecomposeScopeImplKt.updateChangedFlags(196609);
        GroupScreenComponents.PageHistoryScreen(items, title, enabled, selected, onBack, onOpen, onShare, onDelete, expanded, onSelect, onRefresh, historyScope, onExtra, composer, changed);
        return Unit.INSTANCE;
    }
}
