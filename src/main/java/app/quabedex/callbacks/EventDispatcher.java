/*
 * Bundles many single-method callbacks into one class. Each instance captures two objects and a
 * kind, and the interface method a caller invokes, often refined by kind, decides how first and
 * second are cast and used. Component evaluation either builds a LibraryVersion from a platform
 * attribute read through the container's Context or runs a wrapped component factory inside a
 * trace section. Listener-set events and track-info creation forward to DefaultAnalyticsCollector
 * and DefaultTrackSelector helpers, while the database callbacks load, enrich or delete stored
 * events. Captures are cast only when a method runs, so an instance built for one role fails with
 * ClassCastException if driven through another.
 */
package app.quabedex.callbacks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Trace;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.google.firebase.FirebaseCommonRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Shared adapter for several single-method callbacks; {@code kind} selects which captured
 * call is performed.
 */
public final class EventDispatcher implements components.ComponentFactory, ListenerSet.Event,
        ListenerSet.IterationFinishedEvent, DefaultTrackSelector.TrackInfo.Factory, tasks.TaskContinuation,
        tasks.TaskListener, sync.CriticalSection, persistence.DatabaseFunction, runtime.ReadinessCheck
{
    /**
     * Consulted only by evaluate, the single-listener invoke, create and handleDeletion; the other
     * methods ignore it.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Accepts any kind; a value a method does not list falls through to that method's default
     * branch.
     */
    public EventDispatcher(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    /**
     * The task argument is unused; the call depends only on the captured object and the captured
     * Intent.
     */
    @Override public void handleIntent(tasks.PendingTask task) {
        ((com.google.firebase.messaging.g_2) first).a((Intent) second);
    }

    /**
     * Kind 1 computes an attribute string; every other kind delegates to a captured Component.
     */
    @Override public Object evaluate(components.ComponentContainer container) {
        switch (kind) {
            case 1: {
                // The Context is looked up from the container by class key, so the container must
                // have one registered.
                Context context = (Context) container.get(Context.class);

                String name;
                // This nested kind belongs to the captured selector, not to this dispatcher.
                switch (((platform.AttributeSelector) second).kind) {
                    case 11: { // target SDK version
                        ApplicationInfo appInfo = context.getApplicationInfo();
                        // A null ApplicationInfo yields an empty string rather than an exception.
                        name = (appInfo != null) ? String.valueOf(appInfo.targetSdkVersion) : "";
                        break;
                    }
                    case 12: { // minimum SDK version
                        ApplicationInfo appInfo = context.getApplicationInfo();
                        // ApplicationInfo.minSdkVersion exists only from API 24, so older devices
                        // report an empty string.
                        name = (appInfo != null && Build.VERSION.SDK_INT >= 24) ? String.valueOf(appInfo.minSdkVersion) : "";
                        break;
                    }
                    case 13: { // device category
                        int sdkInt = Build.VERSION.SDK_INT;
                        // Features are tested in order and the first match wins, so a device
                        // reporting both television and automotive gets "tv". Embedded is tested
                        // only on API 26 and up, and no match at all gives an empty string.
                        name = context.getPackageManager().hasSystemFeature("android.hardware.type.television")
                                ? "tv"
                                : context.getPackageManager().hasSystemFeature("android.hardware.type.watch")
                                ? "watch"
                                : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")
                                ? "auto"
                                : sdkInt >= 26 && context.getPackageManager()
                                        .hasSystemFeature("android.hardware.type.embedded")
                                ? "embedded"
                                : "";
                        break;
                    }
                    default: { // installer package
                        // getInstallerPackageName returns null when no installer is recorded, and
                        // that case maps to an empty string below.
                        String str2 = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        name = str2 != null ? FirebaseCommonRegistrar.a(str2) : "";
                        break;
                    }
                }
                // Pairs the captured first string with the resolved value, which is never null
                // here.
                return new metadata.LibraryVersion((String) first, name);
            }
            default: {
                String str = (String) first;
                components.Component component = (components.Component) second;
                try {
                    // The finally block closes the section even when the factory throws, keeping
                    // begin and end calls paired on this thread.
                    Trace.beginSection(str);
                    return component.factory.evaluate(container);
                } finally {
                    Trace.endSection();
                }
            }
        }
    }

    /**
     * Ignores kind; the captured collector and player go first, followed by the listener and the
     * flag set supplied by the caller.
     */
    @Override public void invoke(Object listener, FlagSet flags) {
        DefaultAnalyticsCollector.G((DefaultAnalyticsCollector) first, (Player) second, (AnalyticsListener) listener, flags);
    }

    /**
     * Kinds 3, 4 and 6 to 12 each cast second to their own event payload; kind 5 and every other
     * unlisted kind treat it as TrackSelectionParameters.
     */
    @Override public void invoke(Object listener) {
        switch (kind) {
            case 11 -> DefaultAnalyticsCollector.f((AnalyticsListener.EventTime) first, (VideoSize) second, (AnalyticsListener) listener);
            case 10 -> DefaultAnalyticsCollector.c0((AnalyticsListener.EventTime) first, (DeviceInfo) second, (AnalyticsListener) listener);
            case 9 -> DefaultAnalyticsCollector.Y((AnalyticsListener.EventTime) first, (List) second, (AnalyticsListener) listener);
            case 8 -> DefaultAnalyticsCollector.h0((AnalyticsListener.EventTime) first, (Tracks) second, (AnalyticsListener) listener);
            case 7 -> DefaultAnalyticsCollector.e0((AnalyticsListener.EventTime) first, (Metadata) second, (AnalyticsListener) listener);
            case 6 -> DefaultAnalyticsCollector.l0((AnalyticsListener.EventTime) first, (AudioAttributes) second, (AnalyticsListener) listener);
            case 4 -> DefaultAnalyticsCollector.j0((AnalyticsListener.EventTime) first, (Player.Commands) second, (AnalyticsListener) listener);
            case 3 -> DefaultAnalyticsCollector.U((AnalyticsListener.EventTime) first, (PlaybackParameters) second, (AnalyticsListener) listener);
            case 12 -> DefaultAnalyticsCollector.B((AnalyticsListener.EventTime) first, (CueGroup) second, (AnalyticsListener) listener);
            default -> DefaultAnalyticsCollector.r((AnalyticsListener.EventTime) first, (TrackSelectionParameters) second, (AnalyticsListener) listener);
        }
    }

    @Override public List create(int rendererIndex, TrackGroup group, int[] support) {
        // Kind 14 reads second as an int array and calls d; any other kind reads it as a String
        // and calls b.
        return kind == 14
                ? DefaultTrackSelector.d((DefaultTrackSelector.Parameters) first, (int[]) second, rendererIndex, group, support)
                : DefaultTrackSelector.b((DefaultTrackSelector.Parameters) first, (String) second, rendererIndex, group, support);
    }

    @Override public Object removeKey(tasks.PendingTask task) {
        com.google.firebase.messaging.i_2 requests = (com.google.firebase.messaging.i_2) first;
        String key = (String) second;
        // Locking the captured requests object serializes this removal with other code that
        // synchronizes on the same object; the incoming task is returned unchanged.
        synchronized (requests) {
            ((collections.KeyedMap) requests.b).remove(key);
            return task;
        }
    }

    @Override public boolean checkReady() {
        lazy.PrefetchRequest request = (lazy.PrefetchRequest) first;
        // Once done is true, later calls skip all the work and just report true.
        if (!request.done) {
            request.prepare();
            long startTime = request.startTime;
            lazy.TimeBudget budget = (lazy.TimeBudget) second;
            // The budget's running average is updated and stored before it is used, so every
            // request sharing this budget sees the new value.
            long average = budget.average = lazy.TimeBudget.combine(startTime, budget.average);
            // execute gets the average plus the budget's extra allowance, and done becomes true
            // only when execute returns false. For example, an average of 2000 and an extra of 500
            // give a limit of 2500.
            request.done = !request.execute(request.item, average + budget.extra);
        }
        return request.done;
    }

    @Override public Object handleDeletion() {
        switch (kind) {
            case 18: {
                persistence.EventStore storeR = (persistence.EventStore) ((scheduling.UploadWorker) first).eventStore;
                // Fails with NullPointerException here if the worker has no event store.
                storeR.getClass();
                Iterable iterable = (Iterable) second;
                // An empty id collection skips compiling and running the DELETE entirely.
                if (iterable.iterator().hasNext()) {
                    storeR.getDatabase().compileStatement("DELETE FROM events WHERE _id in " + persistence.EventStore.toIdList(iterable)).execute();
                }
                return null;
            }
            default: {
                scheduling.UploadWorker worker = (scheduling.UploadWorker) first;
                // Each entry maps a name to a count, and one drop record is written per entry with
                // that count widened to long.
                for (Map.Entry<String, Integer> entry : ((HashMap<String, Integer>) second).entrySet()) {
                    long count = entry.getValue().intValue();
                    ((persistence.EventStore) worker.metricsStore).recordDrop(count, drops.DropReason.INVALID_PAYLOD, entry.getKey());
                }
                return null;
            }
        }
    }

    @Override public Object apply(Object o) {
        SQLiteDatabase database = (SQLiteDatabase) o;
        persistence.EventStore store = (persistence.EventStore) first;
        persistence.StoreConfig config = store.config;
        // Slots are counted against config.batchSize throughout, so the first load alone may fill
        // the whole batch.
        int batchSize = config.batchSize;
        transport.EventContext request = (transport.EventContext) second;
        // Events of the requested priority are loaded first, up to the full batch size.
        ArrayList persistedEvents = store.loadEvents(database, request, batchSize);

        // Remaining slots are filled from the other priorities in enum declaration order. For
        // example, a batch size of 100 and 70 first-priority events leave 30 slots for the next
        // priority, and if that load returns 30, the following iteration breaks.
        for (priorities.Priority priority : priorities.Priority.values()) {
            // The request's own priority is skipped because its events were already loaded above.
            if (priority != request.priority) {
                int size = persistedEvents.size();
                int remainingSlots = config.batchSize - size;
                if (remainingSlots <= 0) {
                    break;
                }
                // The substitute context copies backend and extras from the request and changes
                // only the priority.
                builders.ContextBuilder contextBuilder = transport.EventContext.builder();
                contextBuilder.setBackend(request.backend);
                if (priority == null) {
                    throw new NullPointerException("Null priority");
                }
                contextBuilder.priority = priority;
                contextBuilder.extras = request.extras;
                persistedEvents.addAll(store.loadEvents(database, contextBuilder.build(), remainingSlots));
            }
        }

        HashMap hashMap = new HashMap<>();
        // Builds one IN list over all loaded ids; ids 4 and 9 give "event_id IN (4,9)".
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < persistedEvents.size(); i++) {
            sb.append(((persistence.PersistedEvent) persistedEvents.get(i)).id);
            if (i < persistedEvents.size() - 1) {
                sb.append(',');
            }
        }
        Cursor query = database.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.append(')').toString(), null, null, null, null);
        try {
            while (query.moveToNext()) {
                // Rows are grouped by event id into sets keyed by a boxed Long, which the later
                // containsKey lookup with each event's id matches.
                long j = query.getLong(0);
                Set hashSet = (Set) hashMap.get(j);
                if (hashSet == null) {
                    hashSet = new HashSet<>();
                    hashMap.put(j, hashSet);
                }
                hashSet.add(new persistence.EventMetadataEntry(query.getString(1), query.getString(2)));
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            query.close();
        }

        // Rewrites the list in place, keeping its order; events with no metadata rows stay exactly
        // as loaded.
        ListIterator listIterator = persistedEvents.listIterator();
        while (listIterator.hasNext()) {
            persistence.PersistedEvent next = (persistence.PersistedEvent) listIterator.next();
            if (!hashMap.containsKey(next.id)) {
                continue;
            }
            // The stored event is copied into a builder, and each metadata name and value is
            // handed to its a method. The record from c then replaces the original under the same
            // id and context.
            com.google.crypto.tink.internal.s_2 eventBuilder = next.event.toBuilder();
            long id = next.id;
            for (persistence.EventMetadataEntry entry : (Set<persistence.EventMetadataEntry>) hashMap.get(id)) {
                eventBuilder.a(entry.name, entry.value);
            }
            transport.EventRecord record = eventBuilder.c();
            listIterator.set(new persistence.PersistedEvent(id, next.eventContext, record));
        }
        // Returns the list created by the first loadEvents call, now extended with other
        // priorities and enriched with metadata.
        return persistedEvents;
    }
}
