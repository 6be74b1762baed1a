/*
 * A no-argument callback that replaces the set in a mutable selection state with a set computed
 * from the page id and the current set. When selectAll is true, Z3.E_2.M computes it; otherwise
 * Z3.E_2.O does. The result is written back with setValue.
 */
package app.quabedex.pages2;

import androidx.compose.runtime.MutableState;
import app.quabedex.models.Page;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ToggleSelectionAction implements Function0 {
    public final boolean selectAll;
    public final Page page;
    public final MutableState selection;

    public ToggleSelectionAction(boolean selectAll, Page page, MutableState selection) {
        this.selectAll = selectAll;
        this.page = page;
        this.selection = selection;
    }

    @Override
    public final Object invoke() {
        LinkedHashSet update;
        Page page = this.page;
        boolean selectAll = this.selectAll;
        MutableState selection = this.selection;
        // The current value is cast to Set, so the state must hold a Set.
        if (selectAll) { float interval = ContactRefreshTask.refreshInterval; update = Z3.E_2.M(page.getId(), (Set) selection.getValue()); } else { float interval = ContactRefreshTask.refreshInterval; update = Z3.E_2.O(page.getId(), (Set) selection.getValue()); }
        // setValue runs on every invocation, even when the computed set holds the same ids as
        // before.
        selection.setValue(update);
        return Unit.INSTANCE;
    }
}
