/*
 * Collector whose behavior is chosen by kind. Kind 0 reads each emitted number as a retention
 * value and replaces both the full and the filtered page lists with what keptAfterRetention keeps.
 * Any other kind reads the number as a trigger: a nonzero value may start refresh tasks in the
 * view model's scope and reloads the current page if one is set.
 */
package app.quabedex.contacts;

import app.coroutine.Continuation;
import app.quabedex.services.LocalHistoryPurgeKt;
import flow.FlowCollector;
import flow.LogSink;
import runtime.Unit;
import tasks.CoroutineLauncher;

import java.util.List;

public final class RetentionCollector implements FlowCollector {
    public final int kind;
    public final PagesViewModel viewModel;

    public RetentionCollector(PagesViewModel pagesViewModel, int i) {
        this.kind = i;
        this.viewModel = pagesViewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (this.kind) {
            case 0:
                long longValue = ((Number) obj).longValue();
                PagesViewModel pagesViewModel = this.viewModel;
                LogSink logSink = pagesViewModel.pages;
                // The lists are handled one after the other, pages first; filteredPages is
                // filtered from its own current value, not rebuilt from pages.
                logSink.setValue(LocalHistoryPurgeKt.keptAfterRetention((List) logSink.getValue(), longValue));
                LogSink logSink2 = pagesViewModel.filteredPages;
                logSink2.setValue(LocalHistoryPurgeKt.keptAfterRetention((List) logSink2.getValue(), longValue));
                return Unit.INSTANCE;
            default:
                long longValue2 = ((Number) obj).longValue();
                Unit unit = Unit.INSTANCE;
                if (longValue2 != 0) {
                    PagesViewModel pagesViewModel2 = this.viewModel;
                    // While pendingRefresh is true, each nonzero emission launches another
                    // SentHistoryRefresh, and the flag stays true.
                    if (pagesViewModel2.pendingRefresh) {
                        pagesViewModel2.pendingRefresh = true;
                        CoroutineLauncher.launch(androidx.lifecycle.P.i(pagesViewModel2), null, null, new SentHistoryRefresh(pagesViewModel2, null), 3);
                    }
                    // Likewise, each nonzero emission launches a HistoryLoadTask while
                    // alertModeActive is true.
                    if (pagesViewModel2.alertModeActive) {
                        pagesViewModel2.alertModeActive = true;
                        CoroutineLauncher.launch(androidx.lifecycle.P.i(pagesViewModel2), null, null, new HistoryLoadTask(pagesViewModel2, null), 3);
                    }
                    // A null currentPageId skips the reload; otherwise its int value is passed to
                    // loadPage with null.
                    Number number = pagesViewModel2.currentPageId;
                    if (number != null) {
                        pagesViewModel2.loadPage(number.intValue(), null);
                    }
                }
                return unit;
        }
    }
}
