/*
 * Implements many small callbacks as one Function1 that picks its behaviour from the integer kind.
 * The two stored arguments hold the captured values, and each branch casts them to the types it
 * needs. Every cast is checked only when the callback runs, so a wrong pairing of kind and
 * arguments throws ClassCastException at that point rather than at construction. The branches
 * cover drawing, placing children, clipping a layer to a text range, building context menus and
 * handling their items, and setting semantics. Others register lifecycle and accessibility
 * listeners, and some record snapshot reads and invalidations. Kinds 10 and 20 build further
 * SwitchLambda instances of kinds 9 and 21, so one instance can create another.
 */
package app.quabedex.callbacks

import accessibility.AccessibilityCompat
import accessibility.AccessibilityWatcher
import accessibility.ObserverDisposer
import accessibility.PointerTask
import accessibility.ScrollHolder

import android.content.Context
import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityManager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import animation.AnimatedValue
import animation.ZoomState

import app.quabedex.services.PageHistoryRefreshTrigger

import cache.CacheScope
import canvas.CanvasScope
import channels.Invalidation
import channels.SignalChannel
import compat.ListenerAdapters
import contextmenu.MenuBuilder
import coroutines.Launcher
import coroutines.StartMode
import coroutines.TaskScope
import drawnode.NodeDrawScope
import geometry.PackedSize
import graphics.FillBrush
import graphics.LayerScope
import graphics.OutlineShape
import graphics.ShapeOutline
import graphics.ShapePath
import app.exit.HoldController
import interaction.InteractionHub

import java.util.ArrayList
import java.util.concurrent.CancellationException

import jobs.CancelSource
import jobs.CompletionSink
import kotlin.jvm.internal.Ref
import listutil.Lists
import matching.Match
import matching.MatcherMatch
import menu.MenuEntry
import menu.MenuItemIds
import menu.MenuSession
import modifier.DrawBlock
import observers.LifecycleCallback
import placement.PlaceScope
import placement.PlaceableItem
import platform.ClipboardAccess
import platform.FeedbackHost
import pointer.InputScope
import richtext.CharSpan
import richtext.LayoutResult
import richtext.StyledText
import app.quabedex.contacts.GroupRosterViewModel
import runtime.Coordinator
import runtime.EffectScope
import runtime.ObservableState
import runtime.ObserverRegistry
import runtime.PendingEntry
import runtime.RunState
import runtime.SnapshotTracker
import scatter.ScatterSet
import scrolling.ScrollConfig
import scrolling.ScrollInput
import scrolling.ScrollSnapshot
import selection.FieldSelectionManager
import selection.MenuCallback
import selection.PasteTask
import selection.Selectable
import selection.SelectionAction
import selection.SelectionSpan
import semantics.ActionEntry
import semantics.SemanticsActions
import semantics.SemanticsKeys
import semantics.SemanticsProps
import semantics.SemanticsReceiver
import units.PackedOffset
import widgets.ClockSource
import R.ColorHolder
import widgets.LayerMath
import widgets.RenderHost
import R.ResultContinuation
import widgets.ScopeHolder
import R.ToggleAction
import widgets.ViewCallback

// Shared implementation of several small callbacks, selected by [kind].
class SwitchLambda(@JvmField val firstArg: Any?, @JvmField val secondArg: Any?, @JvmField val kind: Int) : Function1<Any?, Any?> {
    /**
     * Builds the kind 19 callback, storing the zoom state as the first argument and the observable
     * target size as the second.
     */
    constructor(host: RenderHost, zoom: ZoomState, size: ObservableState) : this(zoom, size, 19)
    /**
     * Builds the kind 12 semantics callback, storing the toggle action as the first argument and
     * the feedback host as the second.
     */
    constructor(enabled: Boolean, title: String, subtitle: String, description: String, toggle: ToggleAction, feedback: FeedbackHost) : this(toggle, feedback, 12)

    /**
     * Most kinds return Unit. Kinds 2, 13, 26 and 28, and the fallback branch, return a disposer
     * object. Kind 6 returns a string, and kind 20 returns whatever cache.onDraw returns.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            // Draws the node's own content first, so the rectangle filled with the secondArg brush
            // lands on top of it.
            0 -> {
                val scope = arg as NodeDrawScope
                scope.drawContent()
                val state = firstArg as HighlightState
                // The overlay is drawn when either visibility flag is true. Each value is cast to
                // Boolean, so a null value throws.
                if (state.primaryVisible.value as Boolean || state.secondaryVisible.value as Boolean) {
                    CanvasScope.drawRect(scope, secondArg as FillBrush, 0L, 0L, 0f, null, 126)
                }
                return Unit
            }
            // Measures the children in firstArg with the provider taken from the MeasureState.
            // Each resulting pair is then placed, and a null result places nothing.
            1 -> {
                val placement = arg as PlaceScope
                val provider = (secondArg as MeasureState).provider as Function0<*>
                val list = InlineLayout.measureChildren(firstArg as List<*>, provider)
                if (list != null) {
                    val size = list.size
                    for (i in 0 until size) {
                        val pair = list[i] as Pair<*, *>
                        val placeable = pair.first as PlaceableItem
                        // The offset is a lambda, so it is evaluated at placement time. A null
                        // lambda places the child at packed offset 0L.
                        val offset = pair.second as Function0<*>?
                        PlaceScope.place(placement, placeable, if (offset != null) (offset.invoke() as PackedOffset).packed else 0L)
                    }
                }
                return Unit
            }
            // Returns a StateDisposer built from the observable state and the interaction hub, for
            // the effect runtime to dispose later.
            2 -> {
                val scope = arg as EffectScope
                return StateDisposer(firstArg as ObservableState, secondArg as InteractionHub, 0)
            }
            // Clips the layer to the outline of a character range. This happens only when the
            // holder's text equals the text the current layout result was built from. Otherwise
            // neither a shape nor clipping is set.
            3 -> {
                val layer = arg as LayerScope
                val holder = firstArg as TextLayoutHolder
                val text = holder.text
                val resultState = holder.layoutState
                val value = resultState.value as LayoutResult?
                val layoutText = value?.input?.text
                var path: ShapePath? = null
                // The equality check keeps a layout result computed for different text from being
                // used with this holder's range.
                if (text == layoutText) {
                    val current = resultState.value as LayoutResult?
                    if (current != null) {
                        // When clampRange returns null, no path is built and the layer is left
                        // unclipped.
                        val span = TextLayoutHolder.clampRange(secondArg as CharSpan, current)
                        if (span != null) {
                            val start = span.start
                            val end = span.end
                            val rangePath = current.pathForRange(start, end)
                            val firstBox = current.boundingBox(start)
                            val last = end - 1
                            val lastBox = current.boundingBox(last)
                            val paragraphs = current.paragraphs
                            // When the first and last characters share a line, x is the smaller of
                            // their left edges. Otherwise x is 0, because the range spans full
                            // lines. For example, with boxes at left 10 and 40 and a first-box top
                            // of 20, the path is shifted by (-10, -20), so the range's corner sits
                            // at the layer origin.
                            val x = if (paragraphs.lineForOffset(start) == paragraphs.lineForOffset(last)) Math.min(lastBox.left, firstBox.left) else 0.0f
                            // Moves the path by the negated packed offset (x, top of the first box).
                            rangePath.translate(((x.toRawBits().toLong() shl 32) or (firstBox.top.toRawBits().toLong() and 0xffffffffL)) xor -0x7fffffff80000000L)
                            path = rangePath
                        }
                    }
                }
                // The shape wraps the translated path, and setClip makes the layer cut its drawing
                // to that shape.
                val shape = if (path != null) PathClipShape(path) else null
                if (shape != null) {
                    layer.setShape(shape)
                    layer.setClip(true)
                }
                return Unit
            }
            // Places the fixed pairs first and the deferred pairs second. Either list may be null,
            // and a null list is skipped.
            4 -> {
                val placement = arg as PlaceScope
                val fixed = firstArg as ArrayList<*>?
                if (fixed != null) {
                    val size = fixed.size
                    for (i in 0 until size) {
                        val pair = fixed[i] as Pair<*, *>
                        // Fixed pairs carry an offset that is already packed, so it is passed
                        // straight through.
                        PlaceScope.place(placement, pair.first as PlaceableItem, (pair.second as PackedOffset).packed)
                    }
                }
                val deferred = secondArg as ArrayList<*>?
                if (deferred != null) {
                    val size = deferred.size
                    for (i in 0 until size) {
                        val pair = deferred[i] as Pair<*, *>
                        val placeable = pair.first as PlaceableItem
                        // Deferred pairs carry an offset lambda that is evaluated now. A null
                        // lambda places the child at 0L.
                        val offset = pair.second as Function0<*>?
                        PlaceScope.place(placement, placeable, if (offset != null) (offset.invoke() as PackedOffset).packed else 0L)
                    }
                }
                return Unit
            }
            // Completion handler: completes the sink with null for any throwable, and the
            // secondArg cast only checks its type.
            5 -> {
                val cause = arg as Throwable?
                secondArg as CancelSource
                (firstArg as CompletionSink).complete(null)
                return Unit
            }
            // Match callback. The first IntRef, starting at the sentinel -1, records the start of
            // only the first match. The second IntRef is overwritten with the exclusive end of
            // each match. For example, matches spanning 3 to 6 and 9 to 12 leave the start at 3
            // and the end at 12.
            6 -> {
                val match = arg as Match
                val startRef = firstArg as Ref.IntRef
                if (startRef.element == -1) {
                    val matcher = (match as MatcherMatch).matcher
                    startRef.element = (matcher.start() until matcher.end()).first
                }
                val matcher = (match as MatcherMatch).matcher
                // The range runs from start until end, so last + 1 gives back matcher.end(). A
                // match spanning 9 to 12 gives a last of 11, so the stored end is 12.
                val end = (matcher.start() until matcher.end()).last + 1
                (secondArg as Ref.IntRef).element = end
                return ""
            }
            // Launches a PasteTask with the clipboard and the given text in the scope, using the
            // UNDISPATCHED start mode.
            7 -> {
                val text = arg as StyledText
                val start = StartMode.UNDISPATCHED
                val task = PasteTask(secondArg as ClipboardAccess, text, null)
                Launcher.launch(firstArg as TaskScope, null, start, task, 1)
                return Unit
            }
            // Updates the manager's selection before forwarding the same range to the secondArg
            // callback, so that callback sees the new selection already applied.
            8 -> {
                val range = arg as SelectionSpan
                (firstArg as FieldSelectionManager).updateSelection(range)
                (secondArg as Function1<Any?, Any?>).invoke(range)
                return Unit
            }
            // Menu item handler. It runs the item's action, then closes the session unless the
            // close check returns false. A null check always closes the session.
            9 -> {
                val session = arg as MenuSession
                (firstArg as Function0<*>).invoke()
                val closeCheck = secondArg as SelectionAction?
                if (if (closeCheck != null) closeCheck.invoke() as Boolean else true) session.close()
                return Unit
            }
            // Builds the selection context menu between two dividers. Copy appears only when the
            // manager can copy, and Select All appears only when something is not yet fully
            // selected.
            10 -> {
                val builder = arg as MenuBuilder
                builder.addDivider()
                val autofill = ContextMenuItem.Autofill
                val manager = firstArg as FieldSelectionManager
                val canCopy = manager.canCopy()
                val copyAction = SelectionAction(manager, 5)
                val context = secondArg as Context
                val resources = context.resources
                // The Copy item gets a kind 9 callback with no close check, so choosing Copy
                // always closes the menu.
                val copyCallback = SwitchLambda(copyAction, null, 9)
                val items = builder.items
                if (canCopy) {
                    val copyId = MenuItemIds.copy
                    val label = resources.getString(android.R.string.copy)
                    items.add(MenuEntry(copyId, label, android.R.attr.actionModeCopyDrawable, copyCallback))
                }
                val autofillEntry = ContextMenuItem.Autofill
                val coordinates = manager.coordinates()
                val registry = manager.registry
                val list = registry.sortedSelectables(coordinates)
                // Everything counts as selected unless a non-empty selectable is only partly selected.
                var allSelected = true
                // An empty selectable list leaves allSelected true, so no Select All item is
                // added.
                if (!list.isEmpty()) {
                    val size = list.size
                    for (index in 0 until size) {
                        val selectable = list[index] as Selectable
                        val selectableText = selectable.text()
                        // Selectables with empty text are skipped. For the rest, the selection
                        // length is the absolute offset difference, so reversed selections count
                        // too. With 10 characters, offsets 10 to 0 count as full, while 2 to 10
                        // gives 8 and shows Select All.
                        if (selectableText.text.length != 0) {
                            val selection = registry.subselections().find(selectable.id) as SelectionSpan?
                            if (selection == null || Math.abs(selection.start.offset - selection.end.offset) != selectableText.text.length) {
                                allSelected = false
                                break
                            }
                        }
                    }
                }
                val selectAllCloseCheck = SelectionAction(manager, 6)
                val selectAllAction = SelectionAction(manager, 7)
                val resources1 = context.resources
                // Choosing Select All closes the menu only when selectAllCloseCheck returns true.
                val selectAllCallback = SwitchLambda(selectAllAction, selectAllCloseCheck, 9)
                if (!allSelected) {
                    val selectAllId = MenuItemIds.selectAll
                    val label = resources1.getString(android.R.string.selectAll)
                    items.add(MenuEntry(selectAllId, label, android.R.attr.actionModeSelectAllDrawable, selectAllCallback))
                }
                builder.addDivider()
                return Unit
            }
            // Does the same as kind 9, but the optional close check is a MenuCallback rather than
            // a SelectionAction.
            11 -> {
                val session = arg as MenuSession
                (firstArg as Function0<*>).invoke()
                val closeCheck = secondArg as MenuCallback?
                if (if (closeCheck != null) closeCheck.invoke() as Boolean else true) session.close()
                return Unit
            }
            // Gives the toggle node role code 6 and an onClick action with a null label. That
            // action runs a ToggleClick built from the toggle and the feedback host.
            12 -> {
                val receiver = arg as SemanticsReceiver
                SemanticsProps.setRole(receiver, 6)
                val click = ToggleClick(firstArg as ToggleAction, secondArg as FeedbackHost)
                receiver.set(SemanticsActions.onClick, ActionEntry(null, click))
                return Unit
            }
            // Returns a DisposeAction of kind 5 that wraps a ViewCallback for the view and the
            // lambda.
            13 -> {
                val scope = arg as EffectScope
                val callback = ViewCallback(firstArg as View, secondArg as Function0<*>)
                return DisposeAction(5, callback)
            }
            // Scales the layer by the animated fraction around a transform origin derived from the
            // current position. The low 32 bits of layer.size hold the height as float bits.
            14 -> {
                val layer = arg as LayerScope
                val offset = (firstArg as ColorHolder).state.position.current()
                val height = Float.fromBits((layer.size and 0xffffffffL).toInt())
                // The guard skips NaN values and a zero height, because the origin's y divides by
                // the height.
                if (!offset.isNaN() && !height.isNaN() && height != 0.0f) {
                    val fraction = ((secondArg as AnimatedValue).value() as Number).toFloat()
                    layer.setScaleX(LayerMath.scaleX(layer, fraction))
                    layer.setScaleY(LayerMath.scaleY(layer, fraction))
                    // The origin's y is (offset + height) / height. With offset -20 and height 100
                    // that gives 0.8, and with offset 0 it gives 1.0, the bottom edge.
                    layer.setTransformOrigin(ShapeOutline.transformOrigin(0.5f, (offset + height) / height))
                }
                return Unit
            }
            // Sets a semantics priority of 1.0, the description from firstArg, and an onClick that
            // runs the secondArg lambda through a ResultContinuation.
            15 -> {
                val receiver = arg as SemanticsReceiver
                val properties = SemanticsProps.properties
                val key = SemanticsKeys.priority
                val property = SemanticsProps.properties[11]
                receiver.set(key, 1.0f)
                SemanticsProps.setDescription(firstArg as String, receiver)
                val action = ResultContinuation(0, secondArg as Function0<*>)
                receiver.set(SemanticsActions.onClick, ActionEntry(null, action))
                return Unit
            }
            // Each call replaces the holder's state with a new snapshot built from the config and
            // this input.
            16 -> {
                val input = arg as ScrollInput
                val snapshot = ScrollSnapshot(secondArg as ScrollConfig, input)
                (firstArg as ScrollHolder).state.value = snapshot
                return Unit
            }
            // Lifecycle observer that acts only on ON_RESUME. Each state is read from the manager
            // before its listener is added, so the observable values are current even before the
            // first change callback.
            17 -> {
                if ((arg as Lifecycle.Event) == Lifecycle.Event.ON_RESUME) {
                    val watcher = firstArg as AccessibilityWatcher
                    val manager = secondArg as AccessibilityManager
                    val enabled = manager.isEnabled
                    watcher.enabledState.value = enabled
                    manager.addAccessibilityStateChangeListener(watcher)
                    val touchListener = watcher.touchListener
                    if (touchListener != null) {
                        val touchEnabled = manager.isTouchExplorationEnabled
                        touchListener.enabledState.value = touchEnabled
                        manager.addTouchExplorationStateChangeListener(touchListener)
                    }
                    // The services listener is wired only on API level 33 and above, and only when
                    // the watcher has one.
                    if (Build.VERSION.SDK_INT >= 33) {
                        val servicesListener = watcher.servicesListener
                        if (servicesListener != null) {
                            val servicesEnabled = AccessibilityWatcher.queryServicesEnabled(manager)
                            servicesListener.servicesState.value = servicesEnabled
                            val feedbackEnabled = AccessibilityWatcher.queryFeedbackEnabled(manager)
                            servicesListener.feedbackState.value = feedbackEnabled
                            AccessibilityCompat.addServicesListener(manager, ListenerAdapters.wrap(servicesListener))
                        }
                    }
                }
                return Unit
            }
            // Launches a PointerTask for the input scope in the task scope, with a null start
            // mode.
            18 -> {
                val input = arg as InputScope
                val task = PointerTask(input, secondArg as ScopeHolder, null)
                Launcher.launch(firstArg as TaskScope, null, null, task, 3)
                return Unit
            }
            // Stores the measured size scaled by the current zoom into the target state. It writes
            // only when a dimension differs, so an equal size causes no state write.
            19 -> {
                val size = arg as PackedSize
                val scale = ((firstArg as ZoomState).scale.value as Number).toFloat()
                // The width is the high 32 bits and the height the low 32 bits, both as float
                // bits. At scale 2, a 100 by 50 size becomes 200 by 100.
                val width = Float.fromBits((size.packed shr 32).toInt()) * scale
                val height = Float.fromBits((size.packed and 0xffffffffL).toInt()) * scale
                val target = secondArg as ObservableState
                if (Float.fromBits(((target.value as PackedSize).packed shr 32).toInt()) != width
                    || Float.fromBits(((target.value as PackedSize).packed and 0xffffffffL).toInt()) != height) {
                    // Repacks the scaled width into the high word and the height into the low
                    // word, matching how both dimensions were read.
                    val packed = (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
                    target.value = PackedSize(packed)
                }
                return Unit
            }
            // Creates the outline from the cache source's current size and layout direction. It
            // then registers a draw block wrapping a kind 21 callback, which reads the color each
            // time it draws.
            20 -> {
                val cache = arg as CacheScope
                val size = cache.source.size()
                val layoutDirection = cache.source.layoutDirection
                val outline = (firstArg as OutlineShape).createOutline(size, layoutDirection, cache)
                val draw = SwitchLambda(outline, secondArg as ClockSource, 21)
                return cache.onDraw(DrawBlock(23, draw))
            }
            // Draws the outline captured by kind 20 using the color the clock source reports at
            // draw time.
            21 -> {
                val canvas = arg as CanvasScope
                val color = (secondArg as ClockSource).current()
                ShapeOutline.draw(canvas, firstArg as ShapeOutline, color)
                return Unit
            }
            // Queues a pending entry that pairs the changed value with the signal channel.
            22 -> {
                (firstArg as ObserverRegistry).pending.add(PendingEntry(arg, secondArg as SignalChannel))
                return Unit
            }
            // For each changed value found in firstArg, finds what the registry's index holds for
            // it. That is either one Invalidation or a ScatterSet of them, and all of them are
            // added to the invalidated list.
            23 -> {
                if ((firstArg as Set<*>).contains(arg)) {
                    val registry = secondArg as ObserverRegistry
                    val found = registry.index.find(arg)
                    if (found != null) {
                        val isSet = found is ScatterSet<*>
                        val invalidated = registry.invalidated
                        if (isSet) {
                            val set = found as ScatterSet<*>
                            val elements = set.elements
                            val metadata = set.metadata
                            // The metadata is scanned one 64-bit word at a time, and each word
                            // holds eight one-byte slot controls, from group 0 through lastIndex.
                            val lastIndex = metadata.size - 2
                            if (lastIndex >= 0) {
                                var group = 0
                                while (true) {
                                    var word = metadata[group]
                                    // Skip groups whose slots are all empty or deleted.
                                    if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                                        // Gives a count of 8 for groups before lastIndex. At
                                        // lastIndex, (0).inv() ushr 31 is 1, so the count is 7 and
                                        // the loop then stops.
                                        val count = 8 - ((group - lastIndex).inv() ushr 31)
                                        for (slot in 0 until count) {
                                            // A control byte below 128 marks an occupied slot.
                                            // That slot's element sits at index group times 8 plus
                                            // slot.
                                            if ((word and 0xffL) < 128L) {
                                                invalidated.add(elements[(group shl 3) + slot] as Invalidation)
                                            }
                                            word = word shr 8
                                        }
                                        if (count != 8) break
                                    }
                                    if (group == lastIndex) break
                                    group++
                                }
                            }
                        } else {
                            // When the index entry is not a set, it is a single Invalidation and
                            // is added directly.
                            invalidated.add(found as Invalidation)
                        }
                    }
                }
                return Unit
            }
            // Read observer that records the read in the tracker and also adds it to the optional
            // reads set when one is present.
            24 -> {
                (firstArg as SnapshotTracker).recordRead(arg)
                val reads = secondArg as ScatterSet<Any?>?
                if (reads != null) {
                    reads.add(arg)
                }
                return Unit
            }
            // Coordinator completion handler, run under the coordinator's lock. A cancellation
            // failure is dropped, and any other failure is attached to the cause as suppressed.
            // The state moves to ShutDown only if it is still null.
            25 -> {
                val coordinator = firstArg as Coordinator
                val cause = secondArg as Throwable?
                var failure = arg as Throwable?
                synchronized(coordinator.lock) {
                    if (cause != null) {
                        if (failure != null) {
                            if (failure is CancellationException) {
                                failure = null
                            }
                            if (failure != null) {
                                cause.addSuppressed(failure!!)
                            }
                        }
                    }
                    // When the cause is null, closeCause is set to null and any failure is not
                    // recorded.
                    coordinator.closeCause = cause
                    coordinator.stateFlow.compareAndSet(null, RunState.ShutDown)
                }
                return Unit
            }
            // Adds a kind 2 LifecycleCallback for the view model to the lifecycle. It returns a
            // disposer holding the lifecycle, the observer and the model.
            26 -> {
                val viewModel = secondArg as GroupRosterViewModel
                val observer = LifecycleCallback(2, viewModel)
                val lifecycle = firstArg as Lifecycle
                lifecycle.addObserver(observer)
                return ObserverDisposer(lifecycle, observer, viewModel, 1)
            }
            // Maps an optional index to a string from the secondArg list through Lists.getOrNull,
            // then passes it to the firstArg callback. A null index passes null.
            27 -> {
                val index = arg as Int?
                val item = if (index != null) Lists.getOrNull(index, secondArg as List<*>) as String? else null
                (firstArg as Function1<Any?, Any?>).invoke(item)
                return Unit
            }
            // Does the same as kind 26, but for a hold controller: the observer is attached to the
            // owner's lifecycle, and the disposer holds the owner.
            28 -> {
                val controller = secondArg as HoldController
                val observer = LifecycleCallback(3, controller)
                val owner = firstArg as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                return ObserverDisposer(owner, observer, controller, 2)
            }
            else -> {
                val trigger = secondArg as PageHistoryRefreshTrigger
                val observer = LifecycleCallback(4, trigger)
                val owner = firstArg as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                return ObserverDisposer(owner, observer, trigger, 3)
            }
        }
    }
}
