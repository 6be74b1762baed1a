/*
 * A no-argument callback with two modes, picked by which constructor is used: (Page, scope, state)
 * sets mode 0 and (scope, Page, state) sets mode 1. Mode 0 launches DeleteSnapshotPages for the
 * page's board session id. Mode 1 launches SessionIdLoader. Both are launched through w4.A_2.w on
 * the captured scope.
 */
package app.quabedex.pages2;

import androidx.compose.runtime.MutableState;
import app.quabedex.models.Page;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class PageBoardLoader implements Function0 {
    public final int mode;
    public final Page page;
    public final CoroutineScope scope;
    public final MutableState state;

    public PageBoardLoader(Page page, CoroutineScope scope, MutableState state) { this.mode = 0;this.page = page;this.scope = scope;this.state = state; }

    public PageBoardLoader(CoroutineScope scope, Page page, MutableState state) { this.mode = 1;this.scope = scope;this.page = page;this.state = state; }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                Long id = page.getBoardSessionId();
                // When getBoardSessionId returns null, nothing is launched and Unit is still
                // returned.
                if (id != null) { w4.A_2.w(scope, null, null, new DeleteSnapshotPages(((Number) id).longValue(), state, null), 3); } return Unit.INSTANCE; }
            // Any mode other than 0 takes this branch.
            default: { w4.A_2.w(scope, null, null, new SessionIdLoader(page, state, null), 3); return Unit.INSTANCE; }
        }
    }
}
