package app.quabedex.callbacks;

import app.quabedex.ui.PermissionResumeObserver;
import app.quabedex.ui.ResultLauncherObserver;

import android.view.View;

import observers.LifecycleListener;

import functions.ComposableFunction;

import animation.ContentProvider;
import animation.ProviderEntry;
import animation.ProviderHolder;
import animation.ProviderItem;
import animation.SnapshotObserver;
import animation.SnapshotObserverHolder;

import interaction.PointerCallback;
import interaction.PointerSnapshot;
import interaction.PointerSnapshotCopy;

import layout.ViewCounter;

import runtime.Disposable;
import runtime.MutableState;

import holders.PendingQueue;

import tags.ViewTagSetter;
import tags.ViewTags;

/**
 * Removes or undoes a registration identified by the pair (first, second), switching on kind.
 * first is the registry or owner and second is the item. For any kind above 11, second is added to
 * a PendingQueue instead.
 */
public final class DisposeDispatcher implements Disposable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DisposeDispatcher(Object obj, Object obj2, int i10) {
        this.kind = i10;
        this.first = obj;
        this.second = obj2;
    }

    @Override // runtime.Disposable
    public final void dispose() {
        Object obj = this.first;
        Object obj2 = this.second;
        switch (this.kind) {
            case 0:
                MutableState mutableState = (MutableState) obj;
                PointerSnapshot pointerSnapshot = (PointerSnapshot) mutableState.getValue();
                // A snapshot is handed to the callback only when one exists, and it is given as a
                // copy. The state is nulled afterwards so the same snapshot is never delivered
                // twice.
                if (pointerSnapshot != null) {
                    PointerSnapshotCopy pointerSnapshotCopy = new PointerSnapshotCopy(pointerSnapshot);
                    PointerCallback pointerCallback = (PointerCallback) obj2;
                    if (pointerCallback != null) {
                        pointerCallback.onSnapshot(pointerSnapshotCopy);
                    }
                    mutableState.setValue(null);
                    return;
                }
                return;
            case 1:
                ((ListenerRegistry) obj).listeners.remove((ComposableFunction) obj2);
                return;
            case 2:
                ((androidx.lifecycle.v_2) obj).g().f((LifecycleListener) obj2);
                return;
            case 3:
                ((androidx.lifecycle.v_2) obj).g().f((PermissionResumeObserver) obj2);
                return;
            case 4:
                ((androidx.lifecycle.v_2) obj).g().f((PermissionResumeObserver) obj2);
                return;
            case 5:
                ((androidx.lifecycle.x_2) obj).f((ResultLauncherObserver) obj2);
                return;
            case 6:
                ((androidx.lifecycle.x_2) obj).f((androidx.lifecycle.t_2) obj2);
                return;
            case 7:
                ((SnapshotObserverHolder) obj).observers.remove((SnapshotObserver) obj2);
                return;
            case 8:
                ((ContentProvider) obj).providers.remove((ContentProvider) obj2);
                return;
            case 9:
                ContentProvider contentProvider = (ContentProvider) obj;
                ProviderEntry providerEntry = (ProviderEntry) ((ProviderHolder) obj2).entry.getValue();
                // When the holder has no entry, there is nothing to remove and the call does
                // nothing.
                if (providerEntry != null) {
                    contentProvider.items.remove(providerEntry.item);
                    return;
                }
                return;
            case 10:
                ((ContentProvider) obj).items.remove((ProviderItem) obj2);
                return;
            case 11:
                ViewCounter viewCounter = (ViewCounter) obj;
                // Reference count for the view. Tags and the attach listener are cleared only when
                // the last user disposes, that is when the count reaches exactly 0. Extra disposes
                // drive the count negative and never clean up again.
                int i11 = viewCounter.count - 1;
                viewCounter.count = i11;
                if (i11 == 0) {
                    int i10 = ViewTags.key;
                    View view = (View) obj2;
                    ViewTagSetter.set(view, null);
                    ViewTags.set(view, null);
                    view.removeOnAttachStateChangeListener(viewCounter.attachListener);
                    return;
                }
                return;
            default:
                ((PendingQueue) obj).queue.add(obj2);
                return;
        }
    }
}
