/*
 * Packs three unrelated one-argument callbacks into one class, and the selector chooses among
 * them: a fallback notification built from a captured Context, an insertion of a captured
 * collection into a list, or a step that queues one request per item position into a group state.
 * The captured object's type must match the selector, because every case casts it without
 * checking.
 */
package app.quabedex.services;

import android.content.Context;

import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import layout.AuthViewModel;
import layout.GroupState;
import layout.ItemSource;
import layout.ReusableContent;
import panes.Pane;
import snapshots.Snapshots;
import snapshots.ThreadSnapshot;
import state.LayoutState;
import state.StateHolder;

public final class MultiModeCallback implements Function1 {
    public final int selector;
    public final Object captured;
    public final int index;

    public MultiModeCallback(int index, int selector, Object captured) {
        this.selector = selector;
        this.captured = captured;
        this.index = index;
    }

    /**
     * Always selects the list-insertion case, so captured must be a Collection.
     */
    public MultiModeCallback(int index, Collection captured) {
        this.selector = 1;
        this.index = index;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0: {
                RuntimeException exception = (RuntimeException) obj;
                return ((AlertService.Companion) null).showFallbackNotification((Context) this.captured, this.index, exception);
            }
            case 1:
                // Elements go in starting at index, and the later ones shift right; with index 2
                // and three items they take positions 2 to 4, and the Boolean from addAll is the
                // result.
                return ((List) obj).addAll(this.index, (Collection) this.captured);
            default: {
                GroupState groupState = (GroupState) obj;
                LayoutState newState = ((StateHolder) this.captured).state;
                ThreadSnapshot currentSnapshot = Snapshots.current();
                Function1 readObserver = currentSnapshot != null ? currentSnapshot.readObserver() : null;
                // Enters a non-observable scope and restores the previous one right away.
                Snapshots.restore(currentSnapshot, Snapshots.enterNonObservable(currentSnapshot), readObserver);
                int n = groupState.count;
                // A count of -1 stands for two positions, so with index 5 the loop covers
                // positions 5 and 6.
                if (n == -1) {
                    n = 2;
                }
                for (int i = 0; i < n; i++) {
                    int index = this.index + i;
                    ItemSource source = groupState.source;
                    Pane pane = source.pane;
                    // Positions with no pane get no request, yet the loop still moves on to the
                    // next one.
                    if (pane != null) {
                        boolean reusable = pane.content instanceof ReusableContent;
                        groupState.requests.add(new AuthViewModel(pane, index, source.constraints, null));
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
